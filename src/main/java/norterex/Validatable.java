/*
 * Declares the single check isValid, which each implementation answers with true or false.
 */
package norterex;

/**
 * A condition that the hosting features ask before they run, such as the state of the licence.
 */
public interface Validatable {
    boolean isValid();
}
