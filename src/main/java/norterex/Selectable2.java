/*
 * Exposes two queries: whether something is enabled and whether it is visible.
 */
package norterex;

public interface Selectable2 {
	boolean isEnabled();

	boolean isVisible();
}
