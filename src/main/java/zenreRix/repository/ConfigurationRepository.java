package zenreRix.repository;

import zenreRix.common.objects.CloudConfiguration;

/**
 * The configuration repository interface
 *
 */
public interface ConfigurationRepository
{
	/**
	 * Load the configuration of the cloud
	 */
	CloudConfiguration load();
	
	
	/**
	 * Save the configuration of the cloud
	 */
	boolean save(CloudConfiguration configuration);
	
}
