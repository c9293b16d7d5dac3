package zenreRix.knowledge;

import zenreRix.common.InformationPath;

import java.io.File;
import java.io.FilenameFilter;

public class ApplicationKnow {

	private static ApplicationKnow instance;

	/**
	 * @return the singleton instance
	 */
	public static ApplicationKnow getInstance() {
		if(instance == null){
			instance = new ApplicationKnow();
		}
		return instance;
	}
	
	private ApplicationKnow(){}
	
	/**
	 * Delete an application war file in the directory webapps
	 * @param applicationWar
	 * @return
	 */
	public boolean deleteApplication(String applicationWar){
		// Deletes only the .war archive. An unpacked directory with the same name is left in
		// place.
		String path = InformationPath.getCloudAppsInstallPath()+applicationWar+".war";
		File file = new File(path);
		return file.delete();
	}
	
	/**
	 * Search if the application have an icon and return the URL, use a generic one instead
	 * @param applicationWar
	 * @return
	 */
	public String getApplicationIconURL(final String applicationWar){
		String iconURL = "/_appLauncher/default_icon32.png";
		
		// Returns null when no deployed directory exists. An app whose directory has no icon gets
		// the generic icon instead.
		if(!new File(InformationPath.getCloudAppsInstallPath()+applicationWar).exists()) return null;
		
		File webAppDir = new File(InformationPath.getCloudAppsInstallPath() + applicationWar);
		
		if(webAppDir != null && webAppDir.exists()){
			//Support the app icon
			String[] icons = webAppDir.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Any extension matches, e.g. icon-32.png. If several files match, whichever
					// is listed first is used.
					return name.startsWith("icon-32.");
				}
			});
			
			if(icons.length != 0){
				iconURL = "/"+applicationWar+"/"+icons[0];
			} else {
				//Support the website icon
				File favicon = new File(webAppDir.getAbsolutePath()+File.separatorChar+"favicon.ico");
				if(favicon.exists()){
					iconURL = "/"+applicationWar+"/favicon.ico";
				}
			}
		}
		
		// ROOT is served at the context root, so "/ROOT/favicon.ico" becomes "/favicon.ico" once
		// its 5 characters are cut.
		if(iconURL.startsWith("/ROOT/")){
			iconURL = iconURL.substring(5);
		}
		
		return iconURL;
	}
	
	/**
	 * List all application directory available
	 * @return
	 */
	public String[] listApplicationsDirsNames(){
		
		File applicationsDir = new File(InformationPath.getCloudAppsInstallPath());
		return applicationsDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				File infos = new File(dir.getAbsolutePath()+File.separatorChar+name);
				// Skips ROOT and plain files such as .war archives.
				if(  infos.isDirectory() 
				  && !name.equals("ROOT")
				){
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
