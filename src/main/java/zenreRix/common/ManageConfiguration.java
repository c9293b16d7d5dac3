/*
 * Static facade over the ConfigurationKnow singleton for reading the current and pending
 * CloudConfiguration and for setting a new one.
 */
package zenreRix.common;

import zenreRix.common.objects.CloudConfiguration;
import zenreRix.knowledge.ConfigurationKnow;

public class ManageConfiguration
{
	private static ConfigurationKnow know = ConfigurationKnow.getInstance();

	public static CloudConfiguration getCurrentConfig()
	{
		return know.getCurrentConfig();
	}

	public static CloudConfiguration getPendingConfig()
	{
		return know.getPendingConfig();
	}

	/**
	 * Synchronized on the ManageConfiguration class, so two setNewConfig calls made through this
	 * facade never run at the same time.
	 */
	synchronized public static boolean setNewConfig(CloudConfiguration newConfiguration)
	{
		return know.setNewConfig(newConfiguration);
	}
}
