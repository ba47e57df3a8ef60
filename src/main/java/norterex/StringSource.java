/*
 * Implementations decide what the value is and whether it may be null.
 */
package norterex;

/**
 * Something that has a text value.
 */
public interface StringSource {
	String getValue();
}
