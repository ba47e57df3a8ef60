package norterex;

import org.tmatesoft.svn.core.ISVNCanceller;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;

/**
 * Maps a cancellation from the progress monitor onto the SVN cancel exception with code CANCELLED.
 */
public class CancellerAdapter implements ISVNCanceller {
	private final ProgressMonitor2 cancellable;

	public CancellerAdapter(ProgressMonitor2 cancellable) {
		this.cancellable = cancellable;
	}

	public void checkCancelled() throws SVNCancelException {
		try {
			this.cancellable.finish();
		} catch (CancelledException2 error) {
			SVNErrorMessage message = SVNErrorMessage.create(SVNErrorCode.CANCELLED, error);
			throw new SVNCancelException(message);
		}
	}
}
