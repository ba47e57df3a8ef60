/*
 * Reports whether something is enabled and whether it is visible.
 */
package norterex;

public interface StatusFlags
{
	boolean isEnabled();

	boolean isVisible();
}
