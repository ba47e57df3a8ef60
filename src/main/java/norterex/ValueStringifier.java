/*
 * Stringifier that casts its input to StringSource and returns its value, failing with
 * IllegalStateException on a null value; compareNames delegates to a new RefChildNameComparator.
 */
package norterex;

public class ValueStringifier implements Stringifier {
	public static int compareNames(final String a, final String b) {
		return new RefChildNameComparator().compareNames(a, b);
	}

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
		return extractString((StringSource) input);
	}
}
