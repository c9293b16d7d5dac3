package zenreRix.knowledge;

import zenreRix.common.InformationPath;

import java.io.File;
import java.util.logging.Logger;

public class PathKnow {
	/**
	 * Logs under the InformationPath logger name, so that logger's level settings apply here.
	 */
	private static Logger logger = Logger.getLogger(InformationPath.class.getName());
	private static PathKnow instance;
	
	private String catalinaPath;
	private String javaPath;
	
	/**
	 * @return the singleton instance
	 */
	public static PathKnow getInstance() {
		if(instance == null){
			instance = new PathKnow();
		}
		return instance;
	}
	
	/**
	 * Paths are read once here. Call reloadInfos to pick up changed system properties.
	 */
	private PathKnow(){
		reloadInfos();
	}
	
	private void createDir(String path){
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	
	/**
	 * Get the Catalina configuration directory
	 * @return
	 */
	public String getCatalinaConfigPath(){
		// Every path getter ends with a separator, so callers append file names directly, e.g.
		// conf path + "server.xml".
		return catalinaPath+File.separatorChar+"conf"+File.separatorChar;
	}
	
	/**
	 * Get the path of a application persistent storage directory
	 * @param applicationWar
	 * @return
	 */
	public String getCloudAppsDataPath(String applicationWar){
		String path = catalinaPath+File.separatorChar+"cloud"+File.separatorChar+"appdata"+File.separatorChar+applicationWar+File.separatorChar;
		// Creates the directory on every call. The result of mkdirs is ignored.
		createDir(path);
		return path;
	}
	
	/**
	 * Get the path of the webapps directory
	 * @return
	 */
	public String getCloudAppsInstallPath(){
		return catalinaPath+File.separatorChar+"webapps"+File.separatorChar;
	}
	
	/**
	 * Get the path of the application global config for the cloud
	 * @return
	 */
	public String getCloudGlobalConfigPath(){
		String path = catalinaPath+File.separatorChar+"cloud"+File.separatorChar+"config"+File.separatorChar;
		createDir(path);
		return path;
	}
	
	/**
	 * Get the current Java installation bin directory
	 * @return
	 */
	public String getJavaBinPath(){
		return javaPath+File.separatorChar+"bin"+File.separatorChar;
	}
	
	/**
	 * Load the path information (catalinaPath & javaPath) again from the system environnement
	 */
	public void reloadInfos(){
		catalinaPath = System.getProperty("catalina.base");
		javaPath = System.getProperty("java.home");
		
		// A missing property is only logged. The getters then build paths that begin with the text
		// "null".
		if(catalinaPath == null) logger.severe("Could not get the Catalina Path");
		
		if(javaPath == null) logger.severe("Could not get the Java Path");
		
		String infosProperties = "";
		infosProperties += "getCatalinaConfigPath: "+getCatalinaConfigPath()+"\n";
		// An empty application name logs the appdata root and also creates that directory.
		infosProperties += "getCloudAppsDataPath: "+getCloudAppsDataPath("")+"\n";
		infosProperties += "getCloudAppsInstallPath: "+getCloudAppsInstallPath()+"\n";
		infosProperties += "getCloudGlobalConfigPath: "+getCloudGlobalConfigPath()+"\n";
		infosProperties += "getJavaBinPath: "+getJavaBinPath()+"\n";
		logger.info(infosProperties);
	}
}
