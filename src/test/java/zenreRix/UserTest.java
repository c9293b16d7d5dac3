/*
 * Takes users through create, credential checks, listing, a refused and a successful rename, and
 * delete, in one test because each step relies on the state the previous one left.
 */
package zenreRix;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudUser;

public class UserTest
{
	@BeforeClass
	public static void layBase() throws Exception
	{
		TestBase.lay("UserTest");
	}

	@Test
	public void createCheckListModifyDelete()
	{
		assertTrue(ManageUser.createUser(new CloudUser("alice", "secret", "FR", true)));
		// A second user with an existing name is refused, whatever its password.
		assertFalse(ManageUser.createUser(new CloudUser("alice", "other")));
		assertTrue(ManageUser.isValidCredential("alice", "secret"));
		assertFalse(ManageUser.isValidCredential("alice", "wrong"));
		assertFalse(ManageUser.isValidCredential("nobody", "secret"));

		CloudUser stored = ManageUser.getUser("alice");
		// The stored password is expected to be encoded rather than kept as given.
		assertNotEquals("secret", stored.password);
		assertEquals("FR", stored.language);
		assertTrue(stored.isAdmin);

		assertTrue(ManageUser.createUser(new CloudUser("bob", "pw")));
		// Names are sorted because the order listUsers returns is not part of the check.
		String[] names = Arrays.stream(ManageUser.listUsers()).map(u -> u.name).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] { "alice", "bob" }, names);

		// A name that another user has is refused, and that user keeps its record.
		CloudUser onto = new CloudUser(stored);
		onto.name = "bob";
		assertFalse(ManageUser.modifyUser(stored, onto));
		assertTrue(ManageUser.isValidCredential("bob", "pw"));

		// A new name moves the user, a new password is encoded for it.
		CloudUser renamed = new CloudUser(stored);
		renamed.name = "carol";
		renamed.password = "newpw";
		assertTrue(ManageUser.modifyUser(stored, renamed));
		assertNull(ManageUser.getUser("alice"));
		assertTrue(ManageUser.isValidCredential("carol", "newpw"));
		// Modifying a user that does not exist fails.
		assertFalse(ManageUser.modifyUser(new CloudUser("nobody", "x"), new CloudUser("nobody", "y")));

		assertTrue(ManageUser.deleteUser("carol"));
		assertNull(ManageUser.getUser("carol"));
		assertFalse(ManageUser.isValidCredential("carol", "newpw"));
	}
}
