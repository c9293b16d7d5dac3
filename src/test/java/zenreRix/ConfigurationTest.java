/*
 * Reads the configuration from a server.xml and config.xml laid in the base, waits for a keystore
 * file to appear, saves a new configuration and checks which parts take effect at once and what is
 * written to disk.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.InformationServer;
import zenreRix.common.ManageConfiguration;
import zenreRix.common.objects.CloudConfiguration;
import zenreRix.repository.xml.ConfigurationRepositoryXml;

public class ConfigurationTest
{
	private static File base;

	@BeforeClass
	public static void layBase() throws Exception
	{
		base = TestBase.lay("ConfigurationTest");
		// Only an HTTP connector on 8080 exists, so the read configuration is expected to have
		// httpsPort -1 and no secure base URL.
		TestBase.write(base, "conf/server.xml", "<Server port=\"8005\" shutdown=\"SHUTDOWN\"><Service name=\"Catalina\">"
			+ "<Connector port=\"8080\" protocol=\"HTTP/1.1\"/><Engine name=\"Catalina\" defaultHost=\"localhost\"/></Service></Server>");
		// As saved with no host name set: an empty hostName, then the language.
		TestBase.write(base, "cloud/config/config.xml", "<config><hostName/><language>FR</language></config>");
	}

	@Test
	public void readThenSetNewConfig() throws Exception
	{
		CloudConfiguration current = ManageConfiguration.getCurrentConfig();
		assertEquals(8080, current.httpPort);
		assertEquals(-1, current.httpsPort);
		assertEquals("", current.hostName);
		assertEquals("FR", current.language);
		assertNull(InformationServer.getInternetSecureBaseURL());

		// The test expects keytool to create cloud/config/keystore in the background after the
		// first read; it polls up to 600 times at 100 ms, about a minute.
		File keystore = new File(base, "cloud/config/keystore");
		for (int i = 0; i < 600 && !keystore.exists(); ++i)
			Thread.sleep(100);
		assertTrue("keytool made no keystore", keystore.exists());

		CloudConfiguration next = new CloudConfiguration();
		next.hostName = "cloud.example";
		next.language = "DE";
		next.httpPort = 9090;
		next.httpsPort = 9443;
		assertTrue(ManageConfiguration.setNewConfig(next));

		// Host name and language apply at once, the ports wait for a restart.
		current = ManageConfiguration.getCurrentConfig();
		assertEquals("cloud.example", current.hostName);
		assertEquals("DE", current.language);
		assertEquals(8080, current.httpPort);
		assertEquals(9443, ManageConfiguration.getPendingConfig().httpsPort);
		// The base URL already uses the new host name but still the running port 8080.
		assertEquals("http://cloud.example:8080/", InformationServer.getInternetBaseURL());

		String serverXml = new String(Files.readAllBytes(new File(base, "conf/server.xml").toPath()), "UTF-8");
		assertTrue(serverXml, serverXml.contains("SSLEnabled=\"true\""));
		// A fresh repository reads both files straight from disk, so this checks what was saved
		// rather than any copy held in memory.
		CloudConfiguration saved = new ConfigurationRepositoryXml(base + "/conf/server.xml", base + "/cloud/config/config.xml").load();
		assertTrue(saved.equals(next));
		assertEquals("DE", saved.language);
	}
}
