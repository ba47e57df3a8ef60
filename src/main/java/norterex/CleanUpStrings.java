/*
 * Supplies the display strings for the clean-up action; getName passes the title through
 * Messages.get.
 */
package norterex;

public final class CleanUpStrings
{
  public static String getName()
  {
    return Messages.get( getTitle() );
  }

  public static String getDescription()
  {
    return "Perform housekeeping tasks for current repository.";
  }

  public static String getTitle()
  {
    return "Clean Up";
  }
}
