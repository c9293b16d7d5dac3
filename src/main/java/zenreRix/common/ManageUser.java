/*
 * Static facade that forwards user management to the UserKnow singleton: creating, deleting,
 * fetching, listing and modifying CloudUser records, and checking a plain-text password against a
 * user name. Each boolean result is whatever UserKnow reports.
 */
package zenreRix.common;

import zenreRix.common.objects.CloudUser;
import zenreRix.knowledge.UserKnow;

public class ManageUser
{
	private static UserKnow know = UserKnow.getInstance();

	public static boolean createUser(CloudUser user)
	{
		return know.createUser(user);
	}

	public static boolean deleteUser(String userName)
	{
		return know.deleteUser(userName);
	}

	public static CloudUser getUser(String userName)
	{
		return know.getUser(userName);
	}

	public static boolean isValidCredential(String userName, String plainPassword)
	{
		return know.isValidCredential(userName, plainPassword);
	}

	public static CloudUser[] listUsers()
	{
		return know.listUsers();
	}

	public static boolean modifyUser(CloudUser src, CloudUser dst)
	{
		return know.modifyUser(src, dst);
	}
}
