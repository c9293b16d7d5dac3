package zenreRix.knowledge;

import zenreRix.common.ManageUser;
import zenreRix.common.objects.CloudSession;
import zenreRix.common.objects.CloudUser;
import zenreRix.repository.SessionRepository;
import zenreRix.repository.folderdb.SessionRepositoryFolderDB;
import zenreRix.tools.Hashing;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class SessionKnow {
	
	private static SessionKnow instance;
	private static Logger logger = Logger.getLogger(SessionKnow.class.getName());
	private static final SecureRandom random = new SecureRandom();
	
	private SessionRepository sessionRepository = new SessionRepositoryFolderDB();
	
	/**
	 * @return the singleton instance
	 */
	public static SessionKnow getInstance() {
		if(instance == null){
			instance = new SessionKnow();
		}
		return instance;
	}
	
	private SessionKnow(){
	}
	
	/**
	 * Returns null for invalid credentials. Otherwise returns the token of a newly stored session.
	 */
	public synchronized String createSession(String name, String password){
		String token = null;
		
		if(ManageUser.isValidCredential(name, password)){
			//Random part so the token can not be guessed from the user name and the time
			token = Hashing.md5(name + (new Date().getTime()) + new BigInteger(128, random).toString(16));
			logger.log(Level.FINE, "New token for user: {0}", name);
			// getSessionUser reads the current record of the user stored here, so isAdmin follows it.
			sessionRepository.saveSession(new CloudSession(token, ManageUser.getUser(name)));
		}
		
		return token;
	}
	
	/**
	 * Delete the session that have the given token
	 * @param token
	 */
	public synchronized void deleteSession(String token){
		logger.fine("Deleting session");
		sessionRepository.deleteSession(token);
	}
	
	/**
	 * Get the current session token, reading the cookies
	 * @param httpRequest
	 * @return
	 */
	public String getCurrentUserToken(HttpServletRequest httpRequest){
		logger.fine("Getting the current session token in the cookies");
		
		Cookie[] cookies = httpRequest.getCookies();
        // getCookies returns null when the request carries no cookies.
        if(cookies == null) return null;
        
        for (Cookie cookie : cookies) {
            // If several cookies share this name, the first one wins.
            if (cookie.getName().equals("cloudusertoken")){
                return cookie.getValue();
            }
        }
        
        return null;
	}
	
	/**
	 * Search in all current sessions which one correspond to the token given
	 * @param token
	 * @return
	 */
	public CloudUser getSessionUser(String token){
		CloudSession session = sessionRepository.getSession(token);
		if(session == null) return null;
		
		//If the user exist, its current record
		CloudUser user = session.user == null ? null : ManageUser.getUser(session.user.name);
		if(user != null){
			return user;
		} else {
			//Logout
			deleteSession(token);
			return null;
		}
	}

}
