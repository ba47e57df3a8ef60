package norterex;

/**
 * A window that can show a given line of its file, such as one opened for "file:line".
 */
public interface LineNavigable
{
	/**
	 * Selects the zero-based line.
	 */
	void selectLine ( int lineNo );
}
