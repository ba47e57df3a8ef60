package norterex;

/**
 * A VCS authentication error occurred.
 */
public class VcsAuthenticationException extends NorteRexException {

	protected VcsAuthenticationException(Throwable cause) {
		super(cause);
	}

}
