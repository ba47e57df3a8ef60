/*
 * Listener whose accept does nothing with its set. It backs CommentListener.NONE.
 */
package norterex;

import java.util.Set;

final class NoOpListener implements CommentListener
{
	@Override
	public void accept (Set<RemoteIdentity> s)
	{
	}
}
