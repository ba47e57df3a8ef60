/*
 * Immutable holder for a single string value, which may be null.
 */
package norterex;

public class TextValue
{
  public TextValue(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  private final String value;
}
