/*
 * Strings for the ignore action; both label getters return Ignore, and getName passes that label
 * through Messages.get.
 */
package norterex;

public class IgnoreStrings
{
  public static String getName()
  {
    return Messages.get( getIgnoreLabel() );
  }

  public static String getDescription()
  {
    return "Mark unversioned local files/directories to be ignored.";
  }

  public static String getLabel()
  {
    return getIgnoreLabel();
  }

  public static String getIgnoreLabel()
  {
    return "Ignore";
  }
}
