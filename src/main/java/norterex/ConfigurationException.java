/*
 * Runtime exception for unexpected states; the two-argument form attaches the cause through
 * initCause after construction.
 */
package norterex;

/**
 * Unchecked error for a state the code does not expect: an unknown value, a broken invariant, or a
 * checked failure that a caller cannot handle (kept as the cause).
 */
public class ConfigurationException extends NorteRexRuntimeException {
	public ConfigurationException() {
	}

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
