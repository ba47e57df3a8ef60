/*
 * Reads and replaces a single ResetMode value held by the implementing object.
 */
package norterex;

public interface SettingsHolder
{
	ResetMode getValue ();

	void setValue (ResetMode value);
}
