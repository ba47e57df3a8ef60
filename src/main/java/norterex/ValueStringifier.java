package norterex;

public class ValueStringifier implements Stringifier {
	public static int compareNames(final String arg1, final String arg2) {
		return new NameComparator2().compareNames(arg1, arg2);
	}

	/**
	 * Rejects a null value with IllegalStateException instead of returning it.
	 */
	public String extractString(final StringSource input) {
		final String result = input.getValue();
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public String extractString(final Object input) {
		// The cast throws ClassCastException for inputs that are not StringSource.
		return extractString((StringSource) input);
	}
}
