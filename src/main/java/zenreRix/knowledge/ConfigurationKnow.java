/*
 * Keeps the cloud settings loaded from the XML repository as a current config and a pending
 * config, and hands out copies so callers never hold the shared objects. Saving replaces the
 * pending config entirely but copies only the host name and language into the current one, so port
 * changes show up only in the pending config. Every access is synchronized on the singleton.
 */
package zenreRix.knowledge;

import zenreRix.common.InformationPath;
import zenreRix.common.objects.CloudConfiguration;
import zenreRix.repository.ConfigurationRepository;
import zenreRix.repository.xml.ConfigurationRepositoryXml;

public class ConfigurationKnow {
	private static ConfigurationKnow instance;
	private ConfigurationRepository configurationRepository;
	
	private CloudConfiguration currentConfig;
	private CloudConfiguration pendingConfig;
	
	/**
	 * @return the singleton instance
	 */
	public static synchronized ConfigurationKnow getInstance() {
		if(instance == null){
			instance = new ConfigurationKnow();
		}
		return instance;
	}
	
	private ConfigurationKnow(){
		String pathConfigServer = InformationPath.getCatalinaConfigPath()+"server.xml";
		String pathConfig = InformationPath.getCloudGlobalConfigPath()+"config.xml";
		
		configurationRepository = new ConfigurationRepositoryXml(pathConfigServer, pathConfig);
		
		currentConfig = configurationRepository.load();
		
		// The pending config starts as a copy of the loaded one, so both are equal until
		// setNewConfig succeeds.
		pendingConfig = new CloudConfiguration(currentConfig);
	}
	
	public synchronized CloudConfiguration getCurrentConfig(){
		return new CloudConfiguration(currentConfig);
	}
	
	public synchronized CloudConfiguration getPendingConfig(){
		return new CloudConfiguration(pendingConfig);
	}
	
	public synchronized boolean setNewConfig(CloudConfiguration config){
		// When the repository save fails, nothing changes in memory.
		if(!configurationRepository.save(config)) return false;
		
		pendingConfig = new CloudConfiguration(config);
		// Ports stay as they were in currentConfig; e.g. saving httpPort 8081 over 8080 makes
		// getPendingConfig report 8081 while getCurrentConfig still reports 8080.
		currentConfig.hostName = config.hostName;
		currentConfig.language = config.language;
		
		return true;
	}
}
