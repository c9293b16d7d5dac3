/*
 * Stores user accounts as objects in a folder database under the global config path, keyed by user
 * name, with a cache in front that is filled on reads and on saves.
 */
package zenreRix.repository.folderdb;

import zenreRix.caching.ConcurrentHashMapAmountCache;
import zenreRix.common.InformationPath;
import zenreRix.common.objects.CloudUser;
import zenreRix.folderdb.FolderDB;
import zenreRix.repository.UserRepository;
import zenreRix.repository.folderdb.converter.xml.ConverterCloudUserXml;

import java.util.Map;

public class UserRepositoryFolderDB implements UserRepository
{
	protected FolderDB<CloudUser> folderdb;
	protected Map<String, CloudUser> cache;
	
	public UserRepositoryFolderDB()
	{
		cache = new ConcurrentHashMapAmountCache<String, CloudUser>(1000);
		
		folderdb = new FolderDB<CloudUser>();
		folderdb.init(InformationPath.getCloudGlobalConfigPath() + "users", new ConverterCloudUserXml());
	}
	
	
	public boolean deleteUser(String name)
	{
		cache.remove(name);
		return folderdb.deleteObject(name);
	}

	/**
	 * Lists straight from the folder database, bypassing the cache.
	 */
	public CloudUser[] getAllUsers()
	{
		return folderdb.getAllObjects().toArray(new CloudUser[0]);
	}

	public CloudUser getUser(String name)
	{
		CloudUser user = cache.get(name);
		
		if (user == null)
		{
			user = folderdb.getObject(name);
			if (user != null)
				cache.put(name, user);
		}
		return user;
	}

	/**
	 * The cache is updated before the write, so it holds the user even if the folder write returns
	 * false.
	 */
	public boolean saveUser(CloudUser user)
	{
		cache.put(user.name, user);
		return folderdb.saveObject(user);
	}

}
