/*
 * Marks errors where the server could not be reached, and recognises such errors anywhere in an
 * exception's cause chain.
 */
package norterex;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;

/**
 * The server could not be reached, or the connection to it broke.
 */
public class ConnectionException extends NorteRexException {

	protected ConnectionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Whether the error, or one of its causes, tells that the host is unknown or unreachable, or
	 * that the connection failed or timed out.
	 */
	public static boolean isConnectionError(Throwable t) {
		// Follows getCause until it is null, also stopping at a throwable that names itself as its
		// cause, so that case cannot loop forever.
		for (Throwable cause = t; cause != null; cause = cause.getCause() != cause ? cause.getCause() : null) {
			if (cause instanceof UnknownHostException || cause instanceof SocketException || cause instanceof SocketTimeoutException) {
				return true;
			}
			if (cause instanceof SVNException) {
				final SVNErrorMessage errorMessage = ((SVNException) cause).getErrorMessage();
				final SVNErrorCode errorCode = errorMessage != null ? errorMessage.getErrorCode() : null;
				// Of Subversion errors only the svn protocol's I/O and closed-connection codes
				// count; a missing error message gives a null code, which matches neither.
				if (errorCode == SVNErrorCode.RA_SVN_IO_ERROR || errorCode == SVNErrorCode.RA_SVN_CONNECTION_CLOSED) {
					return true;
				}
			}
		}
		return false;
	}
}
