/*
 * Static facade that forwards to the ServerKnow singleton for the server's Internet IP and its
 * base URLs: the default one, the non-secure one and the secure one.
 */
package zenreRix.common;

import zenreRix.knowledge.ServerKnow;

public class InformationServer
{
	private static ServerKnow know = ServerKnow.getInstance();

	public static String getInternetIP()
	{
		return know.getInternetIP();
	}

	public static String getInternetBaseURL()
	{
		return know.getInternetBaseURL();
	}

	public static String getInternetNonSecureBaseURL()
	{
		return know.getInternetNonSecureBaseURL();
	}

	public static String getInternetSecureBaseURL()
	{
		return know.getInternetSecureBaseURL();
	}
}
