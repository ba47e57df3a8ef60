/*
 * Supplies fixed English texts for the add command: labels, titles, a name, a description, two
 * tooltips and two messages for when nothing can be added. Each getter returns a constant literal,
 * and several of them return the same word "Add".
 */
package norterex;

public class AddCommandStrings
{
	public static String getAddLabel()
	{
		return "Add";
	}

	public static String getAddTitle()
	{
		return "Add";
	}

	public static String getTrackLabel()
	{
		return "Track unversioned files";
	}

	public static String getAddName()
	{
		return "Add";
	}

	public static String getAddDescription()
	{
		return "Add";
	}

	public static String getNoFilesMessage()
	{
		return "No files found which could be added.";
	}

	public static String getNoUnversionedMessage()
	{
		return "No unversioned files could be found.";
	}

	public static String getAddTooltip()
	{
		return "Add the specified files on the next commit";
	}

	public static String getSelectTooltip()
	{
		return "Select which files should be added.";
	}


	public static String getAddShortLabel()
	{
		return "Add";
	}
}
