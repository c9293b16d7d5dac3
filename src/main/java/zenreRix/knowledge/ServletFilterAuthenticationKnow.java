/*
 * Servlet filter that requires a logged-in user. With no token cookie, or a token that maps to no
 * session user, it redirects to the login page and passes the requested URI as lastpage. Otherwise
 * it sends the token cookie again and passes the request on.
 */
package zenreRix.knowledge;

import zenreRix.common.ManageSession;
import zenreRix.common.objects.CloudUser;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletFilterAuthenticationKnow implements Filter {
	
	private Logger logger = Logger.getLogger(ServletFilterAuthenticationKnow.class.getName());
	
	public void destroy(){
		return;
	}

	/**
	 * Check if the user is logue in cloud, if not redirect him to login page
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		
		HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        
        String cloudusertoken = ManageSession.getCurrentUserToken(req);
        logger.log(Level.FINE, "cloudusertoken present: {0}", cloudusertoken != null);
        
        if(cloudusertoken == null){
        	redirectLogin(req, res);
        	return;
        } else {
        	CloudUser user = ManageSession.getSessionUser(cloudusertoken);
        	logger.log(Level.FINE, "User logged: {0}", user);
        	if(user == null){
        		redirectLogin(req, res);
        		return;
        	}
        	
        	//Send a cookie to inform the client script that he is logged
        	sendTokenCookie(cloudusertoken, res);
        }
        filterChain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		return;
	}
	
	private void redirectLogin(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // E.g. a request to /app/page.jsp redirects to /_login/?lastpage=/app/page.jsp;
        // getRequestURI omits the query string, and the URI is appended without encoding.
        res.sendRedirect("/_login/?lastpage="+req.getRequestURI());
    }
	
	private void sendTokenCookie(String token, HttpServletResponse res){
		logger.fine("Sending cookie");
		Cookie cookie = new Cookie("cloudusertoken", token);
		// Path "/" makes the browser send the cookie to every application on the host.
		cookie.setPath("/");
		// 24*3600 = 86400 seconds, i.e. one day.
		cookie.setMaxAge(24*3600);
        res.addCookie(cookie);
	}
}
