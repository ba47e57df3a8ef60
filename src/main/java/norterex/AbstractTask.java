/*
 * proceed is final and only calls execute, so subclasses put their work in execute, whose base
 * version does nothing.
 */
package norterex;

/**
 * Step run by a password store once access to the stored passwords is granted; completion steps
 * run the base step first and then their continuation.
 */
abstract class AbstractTask implements AccessCallback {

	@Override
	public final void proceed() {
		execute();
	}

	/**
	 * The work of this step; the base step has nothing of its own to do once access is granted.
	 */
	public void execute() {
	}
}
