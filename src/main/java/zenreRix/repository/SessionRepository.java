/*
 * Storage contract for sessions, looked up, saved and deleted by their token string.
 */
package zenreRix.repository;

import zenreRix.common.objects.CloudSession;

public interface SessionRepository
{
	CloudSession getSession(String token);
	
	boolean saveSession(CloudSession session);
	
	boolean deleteSession(String token);
}
