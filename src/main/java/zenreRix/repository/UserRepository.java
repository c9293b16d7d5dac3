/*
 * Storage contract for user accounts keyed by user name, plus a listing of all accounts.
 */
package zenreRix.repository;

import zenreRix.common.objects.CloudUser;

public interface UserRepository
{
	CloudUser[] getAllUsers();
	
	CloudUser getUser(String name);
	
	boolean saveUser(CloudUser user);
	
	boolean deleteUser(String name);
}
