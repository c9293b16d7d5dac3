/*
 * Lays a throwaway server base with a plain and an SSL connector and a configured host name, then
 * checks that InformationServer builds its three base URLs from them.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.InformationServer;

public class ServerInformationTest
{
	@BeforeClass
	public static void layBase() throws Exception
	{
		File base = TestBase.lay("ServerInformationTest");
		// Ports 80 and 443 are the defaults for http and https, so the expected URLs carry no
		// port.
		TestBase.write(base, "conf/server.xml", "<Server><Service name=\"Catalina\"><Connector port=\"80\" protocol=\"HTTP/1.1\"/>"
			+ "<Connector port=\"443\" SSLEnabled=\"true\" scheme=\"https\"/></Service></Server>");
		TestBase.write(base, "cloud/config/config.xml", "<config><hostName>cloud.example</hostName><language>EN</language></config>");
	}

	@Test
	public void baseUrlsPreferHttpsAndLeaveOutDefaultPorts()
	{
		// With an SSL connector present, the general URL is expected to match the secure one.
		assertEquals("https://cloud.example/", InformationServer.getInternetBaseURL());
		assertEquals("https://cloud.example/", InformationServer.getInternetSecureBaseURL());
		assertEquals("http://cloud.example/", InformationServer.getInternetNonSecureBaseURL());
	}
}
