/*
 * Exposes an item together with whether it may currently be chosen.
 */
package norterex;

public interface Selectable {
	Item getItem();
	boolean isEnabled();
}
