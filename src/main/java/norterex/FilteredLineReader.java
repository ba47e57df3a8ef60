/*
 * BufferedReader whose readLine can trim lines and drop blank lines and lines with a comment
 * prefix. All filters are off by default and are enabled through the setters before reading.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class FilteredLineReader extends BufferedReader
{
  private boolean trimLines;
  private boolean skipBlankLines;
  private String commentPrefix;

  public FilteredLineReader( Reader in )
  {
    super( in );
  }

  @Override
  public String readLine() throws IOException
  {
    // Loops until a line survives the filters or the input ends, so dropped lines never reach the
    // caller. Filters run in the order trim, blank, prefix: with trimming on and prefix "#", the
    // line "   # x" is dropped.
    for ( ;; )
    {
      String line = super.readLine();
      if ( line == null )
        return null;
      if ( trimLines )
      {
        line = line.trim();
      }
      // Without trimming, a line of spaces is not empty, so it is returned even when
      // blank-skipping is on.
      if ( skipBlankLines && ( line.length() == 0 ) )
      {
        continue;
      }
      if ( ( commentPrefix != null ) && line.startsWith( commentPrefix ) )
      {
        continue;
      }
      return line;
    }
  }

  public void setTrimLines( boolean trimLines )
  {
    this.trimLines = trimLines;
  }

  public void setSkipBlankLines( boolean skipBlankLines )
  {
    this.skipBlankLines = skipBlankLines;
  }

  public void setCommentPrefix( String commentPrefix )
  {
    this.commentPrefix = commentPrefix;
  }
}
