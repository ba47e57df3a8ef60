package norterex;

/**
 * Used by NorteRexException.wrap for SVNCancelException causes.
 */
public class CancelledException2 extends NorteRexException {
	public CancelledException2(String message) {
		super(message);
	}

	public CancelledException2(Throwable cause) {
		super(cause);
	}

	public CancelledException2() {
	}
}
