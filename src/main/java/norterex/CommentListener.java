/*
 * Callback that receives a set of remote identities. NONE ignores every call.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface CommentListener
{
	public final static CommentListener NONE = new NoOpListener ();

	void accept (@NotNull Set<RemoteIdentity> s) throws Cancellation;
}
