/*
 * Holds the cloud's host name, HTTP port, HTTPS port and language as public mutable fields. The
 * copy constructor lets callers take separate snapshots that can be changed without touching the
 * source.
 */
package zenreRix.common.objects;

public class CloudConfiguration {
	public String hostName = null;
	/**
	 * A port of -1 means no server on that protocol, and ServerKnow returns no base URL for it.
	 */
	public int httpPort = -1;
	public int httpsPort = -1;
	public String language = "EN";
	
	public CloudConfiguration(){
		super();
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param config
	 */
	public CloudConfiguration(CloudConfiguration config){
		super();
		this.hostName = config.hostName;
		this.httpPort = config.httpPort;
		this.httpsPort = config.httpsPort;
		this.language = config.language;
	}
	
	/**
	 * Compare the ports and the host name settings
	 * @param config
	 * @return
	 */
	public boolean equals(CloudConfiguration config){
		// Compares only the two ports and the host name, so configs that differ only in language
		// count as equal.
		if(httpPort != config.httpPort) return false;
		if(httpsPort != config.httpsPort) return false;
		
		// A null host name matches only null, and a non-null name is compared with String.equals.
		if(hostName == null){
			if(config.hostName != null) return false;
		} else {
			if(config.hostName == null || !hostName.equals(config.hostName)) return false;
		}
		
		return true;
	}
}
