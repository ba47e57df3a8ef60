/*
 * Scans the template left to right for ${ and the next }, copying the text between placeholders
 * and substituting the map value found under each placeholder name. Substituted values are not
 * scanned again, so a value that contains ${...} appears literally.
 */
package norterex;

import java.text.ParseException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the <code>${name}</code> placeholders of a message template with the values of a map;
 * placeholders whose name the map lacks stay as they are.
 */
final class TemplateFormatter
{
  private TemplateFormatter()
  {
  }

  @NotNull
  static String format( @NotNull String template, @NotNull Map values ) throws ParseException
  {
    StringBuilder sb = new StringBuilder( template.length() );
    int pos = 0;
    while ( true )
    {
      int start = template.indexOf( "${", pos );
      if ( start < 0 )
      {
        sb.append( template, pos, template.length() );
        return sb.toString();
      }
      // The first } after the opening ends the name, which is used untrimmed; a ${ with no later }
      // throws, with start as the error offset.
      int end = template.indexOf( '}', start + 2 );
      if ( end < 0 )
      {
        throw new ParseException( "Unterminated placeholder in '" + template + "'", start );
      }
      sb.append( template, pos, start );
      String name = template.substring( start + 2, end );
      Object value = values.get( name );
      // Example: "Hi ${user}, ${x}" with user mapped to ann gives "Hi ann, ${x}"; a null value
      // counts as missing.
      sb.append( value != null ? String.valueOf( value ) : template.substring( start, end + 1 ) );
      pos = end + 1;
    }
  }
}
