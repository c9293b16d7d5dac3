/*
 * Creates users through ManageUser and checks that ManageSession tokens are made only for valid
 * credentials, resolve to their user, end on delete, follow later changes to that user, and are
 * read from the cloudusertoken cookie. A new SessionRepositoryFolderDB is used to show the session
 * is also kept on disk.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.ManageSession;
import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudUser;
import zenreRix.repository.folderdb.SessionRepositoryFolderDB;

public class SessionTest
{
	@BeforeClass
	public static void layBase() throws Exception
	{
		TestBase.lay("SessionTest");
		ManageUser.createUser(new CloudUser("alice", "secret", "EN", true));
	}

	/**
	 * A dynamic proxy of HttpServletRequest whose getCookies returns the given array and whose
	 * other methods answer null; passing (Cookie[]) null mimics a request without cookies.
	 */
	private static HttpServletRequest requestWith(Cookie... cookies)
	{
		return (HttpServletRequest) Proxy.newProxyInstance(SessionTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, method, args) -> method.getName().equals("getCookies") ? cookies : null);
	}

	@Test
	public void createReadDelete()
	{
		assertNull(ManageSession.createSession("alice", "wrong"));
		String token = ManageSession.createSession("alice", "secret");
		// A token is expected to be 32 lowercase hex characters.
		assertTrue(token.matches("[0-9a-f]{32}"));
		assertEquals("alice", ManageSession.getSessionUser(token).name);
		assertTrue(ManageSession.getSessionUser(token).isAdmin);

		// Another process reads the session from its file, as Tomcat does with a token made elsewhere.
		assertEquals("alice", new SessionRepositoryFolderDB().getSession(token).user.name);

		ManageSession.deleteSession(token);
		assertNull(ManageSession.getSessionUser(token));
		assertNull(new SessionRepositoryFolderDB().getSession(token));
	}

	@Test
	public void sessionFollowsItsUser()
	{
		ManageUser.createUser(new CloudUser("bob", "pw", "EN", true));
		String token = ManageSession.createSession("bob", "pw");
		CloudUser bob = ManageUser.getUser("bob");
		// The copy constructor gives a separate record to change, so bob itself stays the old
		// state passed to modifyUser.
		CloudUser demoted = new CloudUser(bob);
		demoted.isAdmin = false;
		ManageUser.modifyUser(bob, demoted);
		// The session is expected to reflect the user's current record, losing admin rights at
		// once and resolving to null once the user is deleted.
		assertFalse(ManageSession.getSessionUser(token).isAdmin);
		ManageUser.deleteUser("bob");
		assertNull(ManageSession.getSessionUser(token));
	}

	@Test
	public void tokenComesFromTheCookie()
	{
		// Three cases: no cookies at all, only other cookies, and the token cookie among others.
		assertNull(ManageSession.getCurrentUserToken(requestWith((Cookie[]) null)));
		assertNull(ManageSession.getCurrentUserToken(requestWith(new Cookie("other", "x"))));
		assertEquals("abc", ManageSession.getCurrentUserToken(requestWith(new Cookie("other", "x"), new Cookie("cloudusertoken", "abc"))));
	}
}
