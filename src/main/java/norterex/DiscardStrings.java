/*
 * Strings for the discard action; every label getter returns the same Discard text, and getName
 * passes it through Messages.get.
 */
package norterex;

public class DiscardStrings
{
  public static String getName()
  {
    return Messages.get( getDiscardLabel() );
  }

  public static String getDescription()
  {
    return "Discard local changes.";
  }

  public static String getLabel()
  {
    return getDiscardLabel();
  }

  public static String getDiscardLabel()
  {
    return "Discard";
  }

  public static String getShortLabel()
  {
    return getDiscardLabel();
  }
}
