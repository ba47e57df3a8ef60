/*
 * Unchecked exception whose cause constructor leaves the message to RuntimeException, which uses
 * the cause's toString.
 */
package norterex;

/**
 * Unchecked counterpart of NorteRexException.
 */
public class NorteRexRuntimeException extends RuntimeException {
	public NorteRexRuntimeException() {
	}

	public NorteRexRuntimeException(String message) {
		super(message);
	}

	public NorteRexRuntimeException(Throwable cause) {
		super(cause);
	}
}
