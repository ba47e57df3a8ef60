/*
 * Implementations map any input object to its text form.
 */
package norterex;

/**
 * Gives the text that stands for a value, such as for sorting or finding it by name.
 */
public interface Stringifier {
	String extractString(Object input);
}
