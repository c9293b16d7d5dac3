/*
 * The calls that a login or admin page of another web app makes: creates an administrator and a
 * plain user, logs both in and prints their tokens, for a browser or curl to send as the
 * cloudusertoken cookie. Run from the project's folder, once example/run has laid its base:
 *   java -cp target/classes -Dcatalina.base=target/example example/Example.java
 */
import zenreRix.common.ManageSession;
import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudUser;

public class Example
{
	public static void main(String[] args)
	{
		// A second run finds both users there already; the logins work all the same.
		ManageUser.createUser(new CloudUser("admin", "admin", "EN", true));
		ManageUser.createUser(new CloudUser("user", "user", "EN", false));
		System.out.println("admin token: " + ManageSession.createSession("admin", "admin"));
		System.out.println("user token: " + ManageSession.createSession("user", "user"));
	}
}
