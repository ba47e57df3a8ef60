package norterex;

import org.tmatesoft.svn.core.ISVNCanceller;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;

/**
 * Maps a cancellation of the operation onto the SVN cancel exception with code CANCELLED. The
 * operation's cancel token tells of it: the progress monitors only show progress.
 */
public class CancellerAdapter implements ISVNCanceller {
	private final CancelToken cancellable;

	public CancellerAdapter(CancelToken cancellable) {
		this.cancellable = cancellable;
	}

	public void checkCancelled() throws SVNCancelException {
		try {
			Cancellation.throwIfCancelled(this.cancellable);
		} catch (Cancellation error) {
			SVNErrorMessage message = SVNErrorMessage.create(SVNErrorCode.CANCELLED, error);
			throw new SVNCancelException(message);
		}
	}
}
