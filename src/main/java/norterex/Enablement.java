/*
 * Something that can report whether it is currently enabled.
 */
package norterex;

public interface Enablement {

  boolean isEnabled();
}
