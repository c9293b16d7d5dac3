/*
 * Exposes ServletFilterAdministratorKnow under the common package, adding and overriding nothing,
 * so all its behavior is inherited.
 */
package zenreRix.common;

import zenreRix.knowledge.ServletFilterAdministratorKnow;

public class ServletFilterAdministrator extends ServletFilterAdministratorKnow
{
}
