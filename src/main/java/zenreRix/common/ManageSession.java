/*
 * Static facade over the SessionKnow singleton: createSession takes a user name and password and
 * returns a token string, getCurrentUserToken reads a token from a request, getSessionUser maps a
 * token to its CloudUser, and deleteSession ends a token's session.
 */
package zenreRix.common;

import zenreRix.common.objects.CloudUser;
import zenreRix.knowledge.SessionKnow;

import javax.servlet.http.HttpServletRequest;

public class ManageSession
{
	private static SessionKnow know = SessionKnow.getInstance();

	public static String createSession(String userName, String userPassword)
	{
		return know.createSession(userName, userPassword);
	}

	public static void deleteSession(String token)
	{
		know.deleteSession(token);
	}

	public static String getCurrentUserToken(HttpServletRequest request)
	{
		return know.getCurrentUserToken(request);
	}

	public static CloudUser getSessionUser(String token)
	{
		return know.getSessionUser(token);
	}
}
