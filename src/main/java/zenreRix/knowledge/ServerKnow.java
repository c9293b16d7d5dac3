/*
 * Works out the server's public IP address and the cloud's HTTP and HTTPS base URLs. The public IP
 * is fetched from a remote check service and cached for ten minutes. After the first successful
 * fetch it is compared once with the local interface address; if they match, later refreshes read
 * the local address instead. Base URLs come from the current configuration: a configured host name
 * wins over the public IP, a port of -1 gives no URL, and default ports are left out.
 * getInternetBaseURL prefers HTTPS over HTTP.
 */
package zenreRix.knowledge;

import zenreRix.common.InformationServer;
import zenreRix.common.ManageConfiguration;
import zenreRix.common.objects.CloudConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerKnow {
	private static Logger logger = Logger.getLogger(InformationServer.class.getName());
	private static ServerKnow instance;
	
	private String lastInternetIP;
	/**
	 * Null until the first successful remote lookup; it is set only on that path.
	 */
	private Date lastInternetIPResolve;
	/**
	 * Null means not yet decided; true means the interface address equals the public one.
	 */
	private Boolean directIP = null;
	
	/**
	 * @return the singleton instance
	 */
	public static ServerKnow getInstance() {
		if(instance == null){
			instance = new ServerKnow();
		}
		return instance;
	}
	
	private ServerKnow(){}
	
	public synchronized String getInternetIP(){
		// Refreshes when nothing was resolved yet or the last remote lookup is older than
		// 10*60*1000 = 600000 ms. In direct mode the timestamp is not renewed, so once it has
		// expired the local address is read on every call.
		if(lastInternetIPResolve == null || new Date().getTime()-lastInternetIPResolve.getTime() > 10*60*1000){
			logger.fine("Getting the internet IP");
			
			if(directIP == null || !directIP){
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL("http://checkip.homepage.example").openStream()))) {
					lastInternetIP = reader.readLine();
					logger.log(Level.FINE, "The retrieved internet IP is {0}", lastInternetIP);
					lastInternetIPResolve = new Date();
					
					
				} catch (NoRouteToHostException e) {
					// An unreachable route keeps the previously cached IP, while any other failure
					// clears it; either way the timestamp is unchanged, so the next call retries.
					logger.warning("Could not contact remote server");
				} catch (Exception e) {
					logger.warning("Could not retrieve the IP");
					lastInternetIP = null;
				}
				
				// The direct decision is made once, after a successful fetch; if the local address
				// cannot be read, directIP stays null and the check repeats on the next refresh.
				if(directIP == null && lastInternetIP != null){
					try {
						InetAddress localMachine = InetAddress.getLocalHost();
						String interfaceIP = localMachine.getHostAddress();
						
						logger.log(Level.FINE, "The interface IP is {0}", interfaceIP);
						
						//If the Internet IP is the same as the local IP
						if(interfaceIP.equals(lastInternetIP)){
							logger.fine("The interface IP is the same as the Internet one. Use direct IP");
							directIP = true;
							
						} else {
							logger.fine("The interface IP is not the same as the Internet one. Not using direct IP");
							directIP = false;
						}
					} catch (UnknownHostException e) {
						logger.warning("Could not get the interface IP");
					}
				}
				
			} else {
				try {
					InetAddress localMachine = InetAddress.getLocalHost();
					lastInternetIP = localMachine.getHostAddress();
					logger.log(Level.FINE, "The interface IP is {0}", lastInternetIP);
					
				} catch (UnknownHostException e) {
					logger.warning("Could not get the interface IP");
					lastInternetIP = null;
				}
			}
		}
		
		return lastInternetIP;
	}
	
	/**
	 * Give the best Base URL available on the cloud (https > http)
	 * @return
	 */
	public String getInternetBaseURL(){
		// Falls back to the HTTP URL only when the HTTPS URL is null, which happens when the HTTPS
		// port is -1 or no address can be found.
		String secureURL = getInternetSecureBaseURL();
		if(secureURL != null) return secureURL;
		
		return getInternetNonSecureBaseURL();
	}
	
	public String getInternetNonSecureBaseURL(){
		String protocol = "http://";
		
		//If there is no main cloud HTTP server, do not send a base URL
		CloudConfiguration config = ManageConfiguration.getCurrentConfig();
		if(config.httpPort == -1){
			return null;
		}
		
		String serverHostname = ManageConfiguration.getCurrentConfig().hostName;
		String baseURL = "";
		if(serverHostname != null && !serverHostname.isEmpty()){
			baseURL += protocol + serverHostname;
		} else {
			// No base URL when the internet IP is unknown.
			String internetIP = getInternetIP();
			// Without a host name and without a known public IP, no URL can be built.
			if(internetIP == null) return null;
			baseURL += protocol + internetIP;
		}
		if(config.httpPort != 80){
			baseURL += ":"+config.httpPort;
		}
		baseURL += "/";
		
		return baseURL;
	}
	
	public String getInternetSecureBaseURL(){
		String protocol = "https://";
		
		//If there is no main cloud HTTPS secure server, do not send a base URL
		CloudConfiguration config = ManageConfiguration.getCurrentConfig();
		if(config.httpsPort == -1){
			return null;
		}
		
		String serverHostname = ManageConfiguration.getCurrentConfig().hostName;
		String baseURL = "";
		if(serverHostname != null && !serverHostname.isEmpty()){
			baseURL += protocol + serverHostname;
		} else {
			// No base URL when the internet IP is unknown.
			String internetIP = getInternetIP();
			if(internetIP == null) return null;
			baseURL += protocol + internetIP;
		}
		if(config.httpsPort != 443){
			baseURL += ":"+config.httpsPort;
		}
		baseURL += "/";
		
		return baseURL;
	}
}
