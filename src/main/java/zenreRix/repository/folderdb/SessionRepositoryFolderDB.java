/*
 * Keeps login sessions in a folder database under the global config path, keyed by token, with an
 * in-memory cache in front. Construction deletes every stored session already past its expiration.
 * Reads delete expired sessions and extend ones that are still valid. Every save resets the
 * expiration to one day from now.
 */
package zenreRix.repository.folderdb;

import zenreRix.caching.ConcurrentHashMapAmountCache;
import zenreRix.common.InformationPath;
import zenreRix.common.objects.CloudSession;
import zenreRix.folderdb.FolderDB;
import zenreRix.repository.SessionRepository;
import zenreRix.repository.folderdb.converter.xml.ConverterCloudSessionXml;

import java.util.Date;
import java.util.Map;

public class SessionRepositoryFolderDB implements SessionRepository
{
	private static final long expiration = 24 * 3600 * 1000; // 1 jour
	/**
	 * A read session is re-saved once fewer than this many milliseconds remain. A save leaves
	 * 86400000 ms, so this happens once more than 1800000 ms have passed since the last save.
	 */
	private static final long refreshExpiration = 84600000L;

	protected FolderDB<CloudSession> folderdb;
	protected Map<String, CloudSession> cache;

	public SessionRepositoryFolderDB()
	{
		cache = new ConcurrentHashMapAmountCache<String, CloudSession>(1000);
		folderdb = new FolderDB<CloudSession>();
		folderdb.init(InformationPath.getCloudGlobalConfigPath() + "sessions", new ConverterCloudSessionXml());
		cleanExpired();
	}

	private void cleanExpired()
	{
		long time = new Date().getTime();
		for (CloudSession session : folderdb.getAllObjects())
		{
			if (session.expiration < time)
			{
				deleteSession(session.token);
			}
		}
	}

	public boolean deleteSession(String token)
	{
		cache.remove(token);
		return folderdb.deleteObject(token);
	}

	public CloudSession getSession(String token)
	{
		CloudSession session = cache.get(token);
		
		if (session == null)
		{
			// A cache miss falls back to the folder database, and a found session is then cached.
			session = folderdb.getObject(token);
			if (session != null)
				cache.put(token, session);
		}
			
		if (session != null)
		{		
			long time = new Date().getTime();
			if (session.expiration < time)
			{
				deleteSession(token); 
				session = null;
			}
			else if (session.expiration - refreshExpiration < time)
			{
				saveSession(session);
			}
		}
		return session;
	}

	public boolean saveSession(CloudSession session)
	{
		session.expiration = new Date().getTime() + expiration;
		cache.put(session.token, session);
		return folderdb.saveObject(session);
	}
}
