/*
 * Static English texts for the ignore dialogs. directoryPrompt quotes the given name, so "build"
 * gives Do you want to ignore directory 'build'?
 */
package norterex;

public class IgnoreMessages extends IgnoreStrings {

    public static String patternHint()
    {
        return "Ignore as pattern (e.g. '*.obj')";
    }

    public static String explicitHint()
    {
        return "Ignore explicitly (e.g. 'Makefile')";
    }

    public static String directoryPrompt( String directoryName )
    {
        return "Do you want to ignore directory '" + directoryName + "'?";
    }

    public static String directoryNote()
    {
        return "The directory name will be added to the .gitignore file. If the .gitignore file does not exist, it will be created.";
    }

    public static String ignoreTitle()
    {
        return "Ignore";
    }
}
