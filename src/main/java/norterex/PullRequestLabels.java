/*
 * Fixed captions for the merge and create pull request dialogs and their buttons, each returned by
 * its own static getter.
 */
package norterex;

public class PullRequestLabels
{
    public static String getMergeTitle()
    {
        return "Merge Pull Request";
    }

    public static String getMergeLabel()
    {
        return "Merge";
    }

    public static String getCreateTitle()
    {
        return "Create Pull Request";
    }

    public static String getCreateLabel()
    {
        return "Create";
    }
}
