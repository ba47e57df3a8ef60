/*
 * Passes each input to the listener as a single line with its line ending removed, and never as a
 * pair; a null input or listener is rejected first.
 */
package norterex;

final class DefaultLineHandler implements LineHandler {

	@Override
	public void handleLine(String input, LineListener listener) {
		if (input == null) {
			$Utils.throwArgumentNull(0);
		}
		if (listener == null) {
			$Utils.throwArgumentNull(1);
		}

		listener.onLine(Strings.stripLineEnding(input));
	}

}
