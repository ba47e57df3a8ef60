/*
 * Builds one immutable side of a comparison from a path on disk: content supplier, encoding label,
 * line-ending options, optional attribute source and repository entry. readContent chooses how to
 * read the path from its detected type and returns a Pair of content and a Boolean flag; the
 * create overloads turn that Pair into a snapshot. A null content supplier means the path could
 * not be read as a file, a link or a repository directory.
 */
package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSnapshot implements CompareSide
{
  private final File file;
  private final InputStreamSupplier content;
  private final String encodingName;
  private final ContentSource attributes;
  private final Revision2 eol;
  private final RepositoryFile blob;

  /**
   * Returns null for other types, for an unreadable link target, for a directory that is not a
   * valid repository or has no head, or when no repository is given for a directory; the Boolean
   * is TRUE for file or link content and FALSE for a directory's head id.
   */
  public static Pair readContent( @NotNull File file, @NotNull Config2 parent, @Nullable LocalRepository repo )
  {
    FileType type = FileTypes.detectType( file, parent );

    if ( type == FileType.FILE )
    {
      return new Pair( FileSource.fromFile( file ), Boolean.TRUE );
    }
    byte[] bytes;
    if ( type == FileType.SYMLINK )
    {
      String target = FileTypes.readSymlinkTarget( file, parent );
      if ( target == null )
      {
        return null;
      }
      try
      {
        // Link content is the target path text itself, encoded as UTF-8, with the platform default
        // charset only as a fallback.
        bytes = target.getBytes( "UTF-8" );
      }
      catch ( UnsupportedEncodingException ignored )
      {
        bytes = target.getBytes();
      }
      return new Pair( new OffsetBytes( bytes ), Boolean.TRUE );
    }
    // Directories are read only when a repository is passed, so the overload taking only Config2
    // never reads them.
    if ( ( type == FileType.DIR ) && ( repo != null ) )
    {
      LocalRepository opened = repo.getOpener().open( new FileRoot( file ) );
      try
      {
        LocalRepository2 gitRepo = opened.getValidRepository();
        if ( !gitRepo.isValid() )
        {
          return null;
        }
        RevisionId head = gitRepo.getHead();
        if ( head != null )
        {
          // A directory is represented by the text of its head revision's SHA, in the platform
          // default encoding; a ProcessException falls through to the final null.
          return new Pair( new OffsetBytes( head.getSha().getBytes() ), Boolean.FALSE );
        }
      }
      catch ( ProcessException ignored )
      {
      }
      finally
      {
        // The opened repository is closed on every path, including the invalid-repository return
        // and a thrown ProcessException.
        opened.close();
      }
    }

    return null;
  }

  public static FileSnapshot create( File file, String encodingName, Revision2 eol, @NotNull Config2 parent )
  {
    Pair pair = readContent( file, parent, null );
    // No attribute source and no entry here; content is null whenever readContent returned null.
    return new FileSnapshot( file, encodingName, null, eol, pair != null ? ( InputStreamSupplier ) pair.getFirst() : null, null );
  }

  public static FileSnapshot create( File file, String encodingName, ContentSource attributes, Revision2 eol, @NotNull LocalRepository repo, RepositoryFile blob )
  {
    Pair pair = readContent( file, repo.getParent(), repo );
    InputStreamSupplier content = pair != null ? ( InputStreamSupplier ) pair.getFirst() : null;
    // The attribute source is kept only for file or link content; a directory head or an
    // unreadable path drops it.
    ContentSource options = pair != null && Boolean.TRUE.equals( pair.getSecond() ) ? attributes : null;

    return new FileSnapshot( file, encodingName, options, eol, content, blob );
  }

  public static FileSnapshot create( @NotNull File file, @NotNull String encodingName, ContentSource attributes, @NotNull Revision2 eol, InputStreamSupplier content, RepositoryFile blob )
  {
    return new FileSnapshot( file, encodingName, attributes, eol, content, blob );
  }

  private FileSnapshot( @NotNull File file, @NotNull String encodingName, ContentSource attributes, @NotNull Revision2 eol, InputStreamSupplier content, RepositoryFile blob )
  {
    this.file = file;
    this.content = content;
    this.encodingName = encodingName;
    this.attributes = attributes;
    this.eol = eol;
    this.blob = blob;
  }

  @Override
  public String getLabel()
  {
    // The label reported for this side is the encoding name.
    return this.encodingName;
  }

  @Override
  public InputStreamSupplier getSnapshot()
  {
    return this.content;
  }

  @Override
  public Revision2 getOptions()
  {
    return this.eol;
  }

  @Override
  public ContentSource getContent()
  {
    return this.attributes;
  }

  @Override
  public File getFile()
  {
    return this.file;
  }

  @Override
  public RepositoryFile getEntry()
  {
    return this.blob;
  }
}
