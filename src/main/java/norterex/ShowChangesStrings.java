/*
 * Fixed strings for the show changes action; getLabel returns the same text as getName.
 */
package norterex;

public class ShowChangesStrings
{
  public static String getName()
  {
    return "Show Changes";
  }

  public static String getLabel()
  {
    return getName();
  }

  public static String getCategory()
  {
    return "Changes";
  }

  public static String getDescription()
  {
    return "Show local changes.";
  }
}
