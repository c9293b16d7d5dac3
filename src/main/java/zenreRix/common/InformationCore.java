/*
 * Holds the core version as three static numbers and formats them as major.minor.fix, here
 * "0.4.0".
 */
package zenreRix.common;

public class InformationCore
{
	private static int major = 0, minor = 4, fix = 0;

	public static String getCoreVersion()
	{
		return major+"."+minor+"."+fix;
	}

	public static int getMajor()
	{
		return major;
	}

	public static int getMinor()
	{
		return minor;
	}

	public static int getFix()
	{
		return fix;
	}
}
