/*
 * Describes how a repository file's text is decoded and encoded: an encoding name from the
 * repository config, a line ending from attributes and config, and a codec built from both.
 * forRepository calls detectEol and detectEncoding, and resolveEol applies the precedence between
 * attributes and config. Reading and writing go through the codec, while getCharset can be
 * overridden afterwards by setCharset, the only mutable field.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.eclipse.jgit.lib.CoreConfig;
import org.jetbrains.annotations.NotNull;

public final class TextFileEncoding implements Revision2, Codec
{
  private static final Logger2 log = LoggerFactory.getLogger( "norterex.text.support" );
  private static final String defaultEncoding = ConfigReader.DEFAULT;
  private final Codec codec;
  private final String encodingName;
  private final GitExecutor executor;
  private CharsetSpec charset;

  /**
   * A config read failure is swallowed, so a missing or unreadable config falls back to
   * ConfigReader.DEFAULT and the result is never null.
   */
  @NotNull
  public static String detectEncoding( @NotNull RepositoryFile description, @NotNull GitExecutor executor )
  {
    String label = null;
    RepositoryFileMapper repo = description.getRoot();
    GitConfig config = null;
    try
    {
      config = GitConfig.forRepository( repo.getFile(), executor.getFileSystem() );
    }
    catch ( ProcessException ex )
    {
    }
    if ( config != null )
      label = config.getEncoding();
    return label != null ? label : defaultEncoding;
  }

  public static TextFileEncoding forRepository( @NotNull RepositoryFile description, boolean useAttributes, GitExecutor executor )
  {
    // detectEol returns null when no rule applies; LineEnding.DEFAULT is used then.
    LineEnding eolSpec = detectEol( description, useAttributes, executor );
    if ( eolSpec == null )
    {
      eolSpec = LineEnding.DEFAULT;
    }
    String encodingName = detectEncoding( description, executor );
    // One encoding name feeds both the reader and the writer factory; the line ending's value goes
    // through Preconditions.checkNotNull into CharsetSpec.of for the codec.
    DefaultCodec textCodec = new DefaultCodec( new CharsetReaderFactory( encodingName ), new EncodedWriterFactory( encodingName ), CharsetSpec.of( ( String ) Preconditions.checkNotNull( eolSpec.getValue() ) ), true );
    return new TextFileEncoding( encodingName, textCodec, executor );
  }

  public static LineEnding detectEol( RepositoryFile description, boolean useAttributes, @NotNull GitExecutor executor )
  {
    GitAttributes attributes = null;
    if ( useAttributes )
    {
      try
      {
        // A failure is logged and leaves attributes null, so resolution goes on from config alone.
        attributes = GitAttributes.loadForPath( description.getRoot().getFile(), description.getPath(), CachedRepoConfig.isGitAtLeast171( executor ) );
      }
      catch ( ProcessException ex )
      {
        log.warn( ex.getMessage() );
      }
    }
    GitConfig config = null;
    try
    {
      config = GitConfig.forRepository( description.getRoot().getFile(), executor.getFileSystem() );
    }
    catch ( ProcessException ex )
    {
    }
    // Config failures are swallowed as in detectEncoding, so either source may reach resolveEol as
    // null.
    return resolveEol( description.getPath(), attributes, config );
  }

  /**
   * An eol attribute of lf or crlf wins; if the path has some other eol rule, the config's eol
   * value decides and anything but lf or crlf gives null; with no such rule, autocrlf TRUE gives
   * CRLF. Example: no attributes and autocrlf TRUE returns CRLF, autocrlf FALSE returns null.
   */
  public static LineEnding resolveEol( @NotNull FilePath path, GitAttributes attributes, GitConfig config )
  {
    if ( attributes != null )
    {
      String eol = attributes.getEolValue( path );
      if ( "lf".equals( eol ) )
      {
        return LineEnding.LF;
      }
      if ( "crlf".equals( eol ) )
      {
        return LineEnding.CRLF;
      }
      // Once a rule exists for the path, autocrlf is never consulted, even when the result is
      // null.
      if ( attributes.getEolFor( path ) != null )
      {
        if ( config != null )
        {
          String lineEnding = config.getEol();
          if ( "lf".equals( lineEnding ) )
          {
            return LineEnding.LF;
          }
          if ( "crlf".equals( lineEnding ) )
          {
            return LineEnding.CRLF;
          }
        }
        return null;
      }
    }
    if ( config == null )
    {
      return null;
    }
    if ( config.getAutoCrlf() == CoreConfig.AutoCRLF.TRUE )
    {
      return LineEnding.CRLF;
    }
    return null;
  }

  private TextFileEncoding( @NotNull String encodingName, @NotNull Codec codec, GitExecutor executor )
  {
    this.encodingName = encodingName;
    this.codec = codec;
    this.executor = executor;
  }

  /**
   * The executor of the repository that the encoding was read from.
   */
  public GitExecutor getExecutor()
  {
    return this.executor;
  }

  @NotNull
  @Override
  public Reader openReader( @NotNull InputStreamSupplier source )
      throws IOException
  {
    return this.codec.openReader( source );
  }

  @NotNull
  @Override
  public Writer openWriter( @NotNull OutputStream source )
      throws IOException
  {
    return this.codec.openWriter( source );
  }

  @Override
  public CharsetSpec getCharset()
  {
    // A charset set through setCharset takes precedence; null falls back to the codec's.
    return this.charset != null ? this.charset : this.codec.getCharset();
  }

  @NotNull
  @Override
  public String getLabel()
  {
    return this.encodingName;
  }

  /**
   * Git stores path names in UTF-8 whatever the file text's encoding, as the Mercurial side's
   * EncodedFileAccess passes it.
   */
  @Override
  public EncodingInfo getEncodingInfo()
  {
    return EncodingInfo.DEFAULT;
  }

  /**
   * Affects only getCharset; openReader and openWriter still use the codec unchanged.
   */
  public void setCharset( CharsetSpec charset )
  {
    this.charset = charset;
  }
}
