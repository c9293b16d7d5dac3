/*
 * Static facade over the ApplicationKnow singleton for deleting an installed application by its
 * URL name, getting its icon URL and listing the application directory names.
 */
package zenreRix.common;

import zenreRix.knowledge.ApplicationKnow;

public class ManageApplication
{
	private static ApplicationKnow know = ApplicationKnow.getInstance();

	public static boolean deleteApplication(String applicationUrlName)
	{
		return know.deleteApplication(applicationUrlName);
	}

	public static String getApplicationIconURL(String applicationUrlName)
	{
		return know.getApplicationIconURL(applicationUrlName);
	}

	public static String[] listApplicationsDirsNames()
	{
		return know.listApplicationsDirsNames();
	}
}
