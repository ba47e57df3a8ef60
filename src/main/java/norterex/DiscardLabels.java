/*
 * Fixed English labels for the discard dialog's radio group and for the abort-rebase confirmation,
 * adding to those inherited from DiscardStrings.
 */
package norterex;

public class DiscardLabels extends DiscardStrings
{
	public static String getRevertToLabel()
	{
		return "Revert to";
	}

	public static String getIndexLabel()
	{
		return "Index";
	}

	public static String getHeadLabel()
	{
		return "HEAD";
	}

	public static String getAbortRebaseLabel()
	{
		return "Abort Rebase";
	}
}
