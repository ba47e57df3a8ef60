/*
 * Holds the lines of a .gitignore file in memory so patterns can be appended, repeats removed and
 * the result written back. open reads every line, or starts empty when the file does not exist.
 * addPattern appends a formatted pattern, removeDuplicates filters the list in place, and save
 * rewrites the whole file from the list. Both reading and writing use UTF-8 when the flag given to
 * open is set, and ConfigReader.DEFAULT_ENCODING otherwise.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class GitIgnoreFile
{
  public static GitIgnoreFile open( File file, boolean useUtf8 )
      throws IOException
  {
    if( !file.exists() )
    {
      // A missing file yields an empty list; nothing exists on disk until save is called.
      return new GitIgnoreFile( file, new ArrayList(), useUtf8 );
    }
    else
    {
      final List list = new ArrayList();
      BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), useUtf8 ? "UTF-8" : ConfigReader.DEFAULT_ENCODING ) );
      // throwable records a failure from the read loop, so the finally block can attach a close
      // failure to it as suppressed instead of letting the close failure replace it.
      Throwable throwable = null;
      try
      {
        for( String line = in.readLine(); line != null; line = in.readLine() ) {
          list.add( new NameHolder( line ) );
        }
      }
      catch( Throwable throwableInner )
      {
        throwable = throwableInner;
        throw throwableInner;
      }
      finally {
        if( in != null) {
            if( throwable != null)
            {
              try
              {
                in.close();
              }
              catch( Throwable throwableInner )
              {
                throwable.addSuppressed( throwableInner );
              }
            }
            else
            {
              // After a clean read, a failure to close propagates as the IOException.
              in.close();
            }
        }
      }
      return new GitIgnoreFile( file, list, useUtf8 );
    }
  }

  public void addPattern( IgnorePattern pattern )
  {
    // The pattern becomes the new last line. A later removeDuplicates call drops it if an earlier
    // line has the same normalized text, because the first occurrence wins.
    lines.add( new NameHolder( IgnorePattern.format( pattern ) ) );
  }

  // Blank lines and comments are always kept; repeated patterns are dropped.
  public void removeDuplicates()
  {
    final Set set = new HashSet();
    final List newList = new ArrayList();
    for( Iterator it = lines.iterator(); it.hasNext(); )
    {
      final NameHolder line = (NameHolder)it.next();
      // Lines are compared by their Strings.normalize form. For example, lines a, #c, a with
      // matching normalized text become a, #c.
      final String normalized = Strings.normalize( line.getValue() );
      if( !"".equals( normalized ) && !normalized.startsWith( "#" ) && !set.add( normalized ) ) {
        continue;
      }
      newList.add( line );
    }

    // The list is refilled in place because lines is final and is the list that save writes.
    lines.clear();
    lines.addAll( newList );
  }

  public void save()
      throws FileNotFoundException, UnsupportedEncodingException
  {
    // Truncates and rewrites the whole file, creating it if it does not exist.
    final PrintWriter writer = new PrintWriter( new OutputStreamWriter( new FileOutputStream( file ), useUtf8 ? "UTF-8" : ConfigReader.DEFAULT_ENCODING ) );
    Throwable throwable = null;
    try
    {
      for( Iterator i = lines.iterator(); i.hasNext(); )
      {
        final NameHolder line = (NameHolder)i.next();
        final String value = line.getValue();
        // On a legacy platform encoding, each value passes through ConsoleEncoding.toConsole
        // before it is written.
        writer.println( Platform.isLegacyEncoding() ? ConsoleEncoding.toConsole( value ) : value );
      }

    }
    catch( Throwable throwableInner )
    {
      throwable = throwableInner;
      throw throwableInner;
    }
    finally {
      if( writer != null )
      {
        if( throwable != null )
        {
          try
          {
            writer.close();
          }
          catch( final Throwable throwableInner )
          {
            throwable.addSuppressed( throwableInner );
          }
        }
        else
        {
          writer.close();
        }
      }
    }
  }

  private GitIgnoreFile( File file, List lines, boolean useUtf8 )
  {
    this.file = file;
    this.lines = lines;
    this.useUtf8 = useUtf8;
  }

  private final File file;
  private final List lines;
  private final boolean useUtf8;

}
