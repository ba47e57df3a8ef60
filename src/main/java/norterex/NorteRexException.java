/*
 * Base checked exception. Its wrap method maps any throwable to the matching subtype: SVN
 * authentication failures, connection errors as judged by ConnectionException, SVN cancellation,
 * or a plain wrapper. The cause constructor copies the cause's message, so a wrapped exception
 * shows the original text.
 */
package norterex;

import org.tmatesoft.svn.core.SVNAuthenticationException;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;

public class NorteRexException extends Exception {
	/**
	 * Returns the argument itself if it is already a NorteRexException; otherwise the checks run
	 * in order: authentication, connection, cancel, generic.
	 */
	public static NorteRexException wrap(Throwable t) {
		if (t instanceof NorteRexException) {
			return (NorteRexException) t;
		} else if (isAuthenticationError(t)) {
			return new VcsAuthenticationException(t);
		} else if (ConnectionException.isConnectionError(t)) {
			return new ConnectionException(t);
		} else {
			return t instanceof SVNCancelException ? new CancelledException2(t) : new NorteRexException(t);
		}
	}

	public NorteRexException() {
	}

	public NorteRexException(String message) {
		super(message);
	}

	public NorteRexException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Protected, so only subclasses and wrap create cause-only instances; a null cause throws
	 * NullPointerException when getMessage is called.
	 */
	protected NorteRexException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	private static boolean isAuthenticationError(Throwable t) {
		if (t instanceof SVNAuthenticationException) {
			return true;
		} else if (!(t instanceof SVNException)) {
			return false;
		} else {
			// An SVNException that is not an SVNAuthenticationException still counts when its
			// error code is flagged as an authentication code.
			SVNErrorMessage errorMessage = ((SVNException) t).getErrorMessage();
			SVNErrorCode errorCode = errorMessage.getErrorCode();
			return errorCode.isAuthentication();
		}
	}
}
