/*
 * Holds the first and last selected line of the annotate table as a TablePosition, both stored as
 * given.
 */
package norterex;

/**
 * The selected lines of the annotate table, from the start line to the end line, both included.
 */
final class LineRange implements TablePosition
{
	private final int start;
	private final int end;

	LineRange ( int start, int end )
	{
		this.start = start;
		this.end = end;
	}

	int getStart()
	{
		return start;
	}

	int getEnd()
	{
		return end;
	}
}
