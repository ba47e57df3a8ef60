/*
 * A selection flag that can be read and set.
 */
package norterex;

public interface ToggleState2 {
	boolean isSelected();

	void setSelected(boolean selected);
}
