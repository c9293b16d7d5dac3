/*
 * Exposes ServletFilterAuthenticationKnow under the common package, adding and overriding nothing,
 * so all its behavior is inherited.
 */
package zenreRix.common;

import zenreRix.knowledge.ServletFilterAuthenticationKnow;

public class ServletFilterAuthentication extends ServletFilterAuthenticationKnow
{
}
