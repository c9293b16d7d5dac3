package zenreRix;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import zenreRix.common.InformationPath;
import zenreRix.common.InformationServer;

public class CheckIpTest
{
	@Test
	public void internetAddressComesFromTheStandIn() throws Exception
	{
		TestBase.copyExample(TestBase.lay("CheckIpTest"));
		// Binding port 0 and closing the socket again yields a free port number for the lookup
		// process.
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Process checkIp = new ProcessBuilder(InformationPath.getJavaBinPath() + "java",
			"stubs/CheckIp.java", Integer.toString(port)).inheritIO().start();
		try
		{
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(port));
			// A lookup that fails is not kept, so the next call asks again once the stand-in listens.
			String address = null;
			// Polls every 100 ms, up to 300 tries or about 30 seconds, until the other JVM
			// answers.
			for (int i = 0; i < 300 && address == null; ++i, Thread.sleep(100))
				address = InformationServer.getInternetIP();
			assertEquals("127.0.0.1", address);
			assertEquals("http://127.0.0.1:8080/", InformationServer.getInternetNonSecureBaseURL());
		}
		finally
		{
			checkIp.destroy();
		}
	}
}
