/*
 * Servlet filter that lets a request through only when its cookie token maps to a session whose
 * user has the admin flag set. Otherwise it redirects to the not-admin page and stops the chain.
 * Token and user lookup are delegated to ManageSession, and init and destroy do nothing.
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletFilterAdministratorKnow implements Filter {
	
	private Logger logger = Logger.getLogger(ServletFilterAdministratorKnow.class.getName());
	
	public void destroy(){
		return;
	}

	/**
	 * Check if the user is administrator in cloud
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		
		HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        
        // The token is null when the request carries no cookie with that name.
        String cloudusertoken = ManageSession.getCurrentUserToken(req);
        logger.log(Level.FINE, "cloudusertoken present: {0}", cloudusertoken != null);
        
        if(cloudusertoken == null){
        	redirectNotAdmin(req, res);
        	return;
        }
        
        CloudUser user = ManageSession.getSessionUser(cloudusertoken);
        // A token with no session user and a logged-in user without the admin flag get the same
        // redirect.
        if(user == null || !user.isAdmin){
        	logger.log(Level.FINE, "user {0} is not an admin", user == null ? null : user.name);
        	redirectNotAdmin(req, res);
        	return;
        }
        
        // The chain continues only after both the token and the admin checks pass.
        filterChain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		return;
	}
	
	private void redirectNotAdmin(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// Redirects to an absolute path on the same host; the caller returns right after, so the
		// chain is not invoked.
		res.sendRedirect("/_login/notadmin.jsp");
		return;
    }
}
