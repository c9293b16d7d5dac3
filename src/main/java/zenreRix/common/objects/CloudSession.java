/*
 * Serializable record pairing a session token with its user and an expiration time; neither
 * constructor sets the expiration.
 */
package zenreRix.common.objects;

import java.io.Serializable;

public class CloudSession implements Serializable {
	
	public String token;
	public long expiration;
	public CloudUser user;
	
	public CloudSession(){
		super();
	}
	
	public CloudSession(String token, CloudUser user){
		super();
		this.token = token;
		this.user = user;
	}
}
