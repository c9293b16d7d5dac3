/*
 * Manages user accounts on top of a UserRepository backed by the folder database, hashing
 * passwords before they are stored and comparing hashes when credentials are checked. A single
 * lazily created instance holds the repository. createUser and deleteUser are synchronized on that
 * instance, while reads and modifyUser are not. A stored password is Hashing.md5 of "cloud", the
 * user name and the plain password concatenated.
 */
package zenreRix.knowledge;

import zenreRix.common.objects.CloudUser;
import zenreRix.repository.UserRepository;
import zenreRix.repository.folderdb.UserRepositoryFolderDB;
import zenreRix.tools.Hashing;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UserKnow
{
	private static Logger logger = Logger.getLogger(UserKnow.class.getName());
	static private UserKnow instance;

	private UserRepository userRepository;

	public static UserKnow getInstance()
	{
		if (instance == null)
			instance = new UserKnow();
		return instance;
	}

	private UserKnow()
	{
		this.userRepository = new UserRepositoryFolderDB();
	}

	/**
	 * The caller's user.password is replaced by its hash before the existence check, so it stays
	 * hashed even when false is returned. Otherwise the result is the repository's save result.
	 */
	public synchronized boolean createUser(CloudUser user)
	{
		user.password = encodePassword(user.name, user.password);

		logger.log(Level.FINE, "Creating user: {0}", user);

		if (user.password == null)
		{
			logger.severe("Password could not be encoded");
			return false;
		}

		if (getUser(user.name) != null)
		{
			logger.log(Level.FINE, "The user {0} already exists", user.name);
			return false;
		}
		logger.log(Level.FINE, "The user {0} has been created", user.name);
		return userRepository.saveUser(user);
	}

	public synchronized boolean deleteUser(String name)
	{
		logger.log(Level.FINE, "Deleting user: {0}", name);
		return userRepository.deleteUser(name);
	}

	private String encodePassword(String name, String password)
	{
		return Hashing.md5("cloud" + name + password);
	}

	/**
	 * Returns a new CloudUser constructed from the repository's object rather than that object
	 * itself, or null for an unknown name.
	 */
	public CloudUser getUser(String name)
	{
		logger.log(Level.FINE, "Getting info for user {0}", name);
		CloudUser user = userRepository.getUser(name);

		if (user == null)
		{
			logger.log(Level.FINE, "User {0} not found", name);
			return null;
		}
		return new CloudUser(user);
	}

	/**
	 * Hashes name and password exactly as createUser does and compares the result with the stored
	 * hash. Unknown users and mismatches both give false.
	 */
	public boolean isValidCredential(String name, String password)
	{
		String newPassword = encodePassword(name, password);

		logger.log(Level.FINE, "Validating credential user: {0}", name);

		if (newPassword == null)
		{
			logger.severe("Password could not be encoded");
			return false;
		}

		CloudUser user = getUser(name);

		if (user == null)
		{
			logger.log(Level.FINE, "The user {0} does not exists", name);
			return false;
		}
		else if (newPassword.equals(user.password))
		{
			logger.log(Level.FINE, "The password is good for {0}", name);
			return true;
		}
		else
		{
			logger.log(Level.WARNING, "Wrong password for {0}", name);
			return false;
		}
	}

	public CloudUser[] listUsers()
	{
		return userRepository.getAllUsers();
	}

	/**
	 * The password is re-encoded only when newUser.password differs from user.password, so passing
	 * the stored hash back unchanged keeps it. A rename deletes the old record before saving;
	 * renaming a to b removes a, then saves b.
	 */
	public boolean modifyUser(CloudUser user, CloudUser newUser)
	{
		logger.log(Level.FINE, "Modifying user {0}", user.name);

		CloudUser oldUser = getUser(user.name);
		if (oldUser == null)
		{
			logger.log(Level.FINE, "The user {0} does not exists", user.name);
			return false;
		}

		if (!user.name.equals(newUser.name) && getUser(newUser.name) != null)
		{
			logger.log(Level.FINE, "The user {0} already exists", newUser.name);
			return false;
		}

		if (!user.password.equals(newUser.password))
		{
			newUser.password = encodePassword(newUser.name, newUser.password);
		}
		if (!user.name.equals(newUser.name))
		{
			userRepository.deleteUser(user.name);
		}
		return userRepository.saveUser(newUser);
	}
}
