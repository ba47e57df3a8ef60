/*
 * Parses a unified patch from a stream into per-file entries and reports every diff line to a
 * PatchLineListener. The base class drives the callbacks: parseHeader picks the file path and
 * records where the header ends, startEntry seeds the old and new line counters for each hunk, and
 * processEntry advances the counters and forwards the line. The counters and baseLine are shared
 * mutable fields, so a parser handles only one parse at a time.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public final class PatchParser extends AbstractDiffParser<FilePath> {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.provider.patch");

  private final PatchLineListener listener;
  /**
   * Line number just after the current file header; processEntry subtracts it to get a line's
   * offset within that file's diff.
   */
  private int baseLine;
  /**
   * Running old and new line numbers in the current hunk, set by startEntry to one below the
   * hunk's counts.
   */
  private int oldLineCount;
  private int newLineCount;

  public PatchParser( PatchLineListener listener ) {
    this.listener = listener;
  }

  @Override
  protected FilePath parseHeader( final String aPath,
                                  final String bPath,
                                  final String aHeader,
                                  final String bHeader,
                                  final int lineNumber ) throws IOException {
    baseLine = lineNumber + 1;

    String aName = null;
    String bName = null;

    // Only paths with an a/ or b/ prefix count: a/src/X.java with b/src/X.java gives src/X.java,
    // while /dev/null on one side leaves that name null and the other side's name is used.
    if( aPath.startsWith( "a/" ) ) {
      aName = aPath.substring( "a/".length() );
    }

    if( bPath.startsWith( "b/" ) ) {
      bName = bPath.substring( "b/".length() );
    }

    if ( aName == null && bName == null ) {
      throw new IOException( "Invalid paths." );
    }

    if ( aName != null && bName != null && !ObjectUtil.equal( aName, bName ) ) {
      throw new IOException( "Invalid paths." );
    }

    return FilePath.of( bName != null ? bName : aName );
  }


  @Override
  protected void processEntry( final FilePath defaultFilePath,
                               final DiffLine diffLine,
                               final int index ) {

    int line = index - baseLine;

    if( diffLine.isOld() ) {
      oldLineCount += 1;
    }
    if( diffLine.isNew() ) {
      newLineCount += 1;
    }

    // The old counter is passed as lineInTarget and the new counter as lineInSource, both already
    // advanced for this line.
    listener.onDiffLine( defaultFilePath,
                         line,
                         oldLineCount,
                         newLineCount,
                         diffLine.getText() );
  }

  @Override
  protected void skipEntry( final FilePath defaultFilePath, final int index ) {
    // nothing to do
  }


  @NotNull
  @Override
  protected FilePath startEntry( final FilePath defaultFilePath,
                                 final Pair<LineCount, LineCount> offsets,
                                 final int index )
  {
    LineCount oldCount = offsets.getFirst();
    LineCount newCount = offsets.getSecond();
    // Example: an old count of 10 sets the counter to 9, so the first line marked old moves it to
    // 10.
    oldLineCount = oldCount.getCount() - 1;
    newLineCount = newCount.getCount() - 1;
    return defaultFilePath;
  }

  public void parse( final InputStream inputStream ) throws IOException {
    // The whole input is buffered so that it can be read a second time if parsing fails.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    FileUtil.copy( inputStream, bytes );
    try {
      EntryReader reader = new EntryReader( newReader( bytes ) );
      FilePath defaultFilePath = readEntry( reader );
      // Loops until readEntry yields null, parsing one file entry per iteration.
      while( defaultFilePath != null ) {
        parseEntry( defaultFilePath, reader );
        defaultFilePath = readEntry( reader );
      }
    } catch( IOException exception ) {
      // dump the tokens of the unparsable input
      TokenParser reader = newReader( bytes );
      // Re-tokenizes the buffered bytes from the start, logs each token with its line number at
      // debug level, then rethrows the original exception.
      String token = reader.readToken();
      while( token != null ) {
        LOG.debug( reader.getLineNumber() + ":" + token );
        token = reader.readToken();
      }
      throw exception;
    }
  }

  private TokenParser newReader( final ByteArrayOutputStream bytes ) {
    // Each call wraps a fresh stream over a copy of the buffer; InputStreamReader here decodes
    // with the platform default charset.
    final ByteArrayInputStream in = new ByteArrayInputStream( bytes.toByteArray() );
    final Tokenizer tokenizer = new Tokenizer( new InputStreamReader( in ), false, 128, false );
    return new TokenParser( tokenizer );
  }

}
