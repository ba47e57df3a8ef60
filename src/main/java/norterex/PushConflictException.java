/*
 * Carries only a message; it adds no state of its own to its parent exception.
 */
package norterex;

/**
 * A push was refused because the remote has incoming changes that conflict with the pushed ones.
 */
public class PushConflictException extends NorteRexException {
	public PushConflictException(String message) {
		super(message);
	}
}
