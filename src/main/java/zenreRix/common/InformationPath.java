/*
 * Static facade over the PathKnow singleton: each method forwards to it and returns the path it
 * reports for the Catalina config, the application install and data folders, the global config and
 * the Java binary.
 */
package zenreRix.common;

import zenreRix.knowledge.PathKnow;

public class InformationPath
{
	private static PathKnow know = PathKnow.getInstance();

	public static String getCatalinaConfigPath()
	{
		return know.getCatalinaConfigPath();
	}

	public static String getCloudAppsDataPath(String applicationName)
	{
		return know.getCloudAppsDataPath(applicationName);
	}

	public static String getCloudAppsInstallPath()
	{
		return know.getCloudAppsInstallPath();
	}

	public static String getCloudGlobalConfigPath()
	{
		return know.getCloudGlobalConfigPath();
	}

	public static String getJavaBinPath()
	{
		return know.getJavaBinPath();
	}
}
