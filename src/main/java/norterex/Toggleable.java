/*
 * Something with an enabled flag that can be read and set.
 */
package norterex;

public abstract interface Toggleable {
	public abstract boolean isEnabled();

	public abstract void setEnabled(boolean enabled);
}
