/*
 * Checks that FolderDB rejects ids that could leave its folder and that
 * ConcurrentHashMapAmountCache keeps at most its capacity by evicting the least recently put key.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import zenreRix.caching.ConcurrentHashMapAmountCache;
import zenreRix.common.objects.CloudUser;
import zenreRix.folderdb.FolderDB;
import zenreRix.repository.folderdb.converter.xml.ConverterCloudUserXml;

public class StorageTest
{
	@Test
	public void folderDBRefusesIdsThatLeaveItsFolder() throws Exception
	{
		FolderDB<CloudUser> db = new FolderDB<CloudUser>();
		db.init(TestBase.lay("StorageTest") + "/users", new ConverterCloudUserXml());
		assertTrue(db.saveObject(new CloudUser("ok_1", "pw")));
		assertEquals("pw", db.getObject("ok_1").password);
		// Each id containing "..", a slash, a dot, or being empty or null is expected to throw a
		// RuntimeException; fail throws an AssertionError, which the catch does not swallow.
		for (String id : new String[] { "../ok_1", "a/b", "a.b", "", null })
			try
			{
				db.getObject(id);
				fail("accepted " + id);
			}
			catch (RuntimeException expected)
			{
			}
	}

	@Test
	public void cacheDropsItsOldestKeys()
	{
		// Capacity 3: after a, b, c, putting a again orders them b, c, a, so putting d evicts b
		// and a keeps its new value 4.
		Map<String, Integer> cache = new ConcurrentHashMapAmountCache<String, Integer>(3);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.put("c", 3);
		// Putting a again makes b the oldest.
		cache.put("a", 4);
		cache.put("d", 5);
		assertEquals(3, cache.size());
		assertFalse(cache.containsKey("b"));
		assertEquals(Integer.valueOf(4), cache.get("a"));
		assertTrue(cache.containsKey("c") && cache.containsKey("d"));
	}
}
