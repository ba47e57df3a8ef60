package norterex;

/**
 * A NorteRexException taking either a message or a cause.
 */
public class WrappedVcsException extends NorteRexException {

	public WrappedVcsException(String message) {
		super(message);
	}

	public WrappedVcsException(Throwable cause) {
		super(cause);
	}

}
