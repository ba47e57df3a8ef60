package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a compare: file, encoding label, content supplier and options; or the text lines
 * that {@link FileContentParser} read from a stream, for the line diff and the blame walk.
 */
public final class FileContent implements CompareSide {

  private final File file;
  private final InputStreamSupplier content;
  private final String encodingName;
  private final ContentSource location;
  private final Revision2 fileAccess;
  private final RepositoryFile repository;
  private final List<byte[]> lines;

  public FileContent(File file, String encoding, ContentSource location, Revision2 fileAccess, Config2 attributeSet, RepositoryFile repository) {
    this(file, encoding, location, fileAccess, createContent(file, attributeSet), repository);
  }

  public FileContent(@NotNull File file, @NotNull String encoding, ContentSource location, @NotNull Revision2 fileAccess, InputStreamSupplier content, RepositoryFile repository) {
    this.file = file;
    this.content = content;
    this.encodingName = encoding;
    this.location = location;
    this.fileAccess = fileAccess;
    this.repository = repository;
    this.lines = null;
  }

  /** Text lines parsed from a stream, each without its line break. */
  FileContent(@NotNull List<byte[]> lines) {
    this.file = null;
    this.content = null;
    this.encodingName = null;
    this.location = null;
    this.fileAccess = null;
    this.repository = null;
    this.lines = lines;
  }

  /** The number of parsed text lines. */
  public int size() {
    return lines.size();
  }

  /** The text of line index (from 0), decoded as UTF-8. */
  @NotNull
  public FileLine getLine(int index) throws IOException {
    return new FileLine(new String(lines.get(index), StandardCharsets.UTF_8));
  }

  /** The raw bytes of line index (from 0). */
  @NotNull
  public Edit getEntry(int index) {
    return new Edit(lines.get(index));
  }

  @Override
  public String getLabel() {
    // The label is the encoding name, which ConflictMergeContext passes on as the encoding.
    return this.encodingName;
  }

  @Override
  public InputStreamSupplier getSnapshot() {
    return this.content;
  }

  @Override
  public Revision2 getOptions() {
    return this.fileAccess;
  }

  @Override
  public ContentSource getContent() {
    return this.location;
  }

  @Override
  public File getFile() {
    return this.file;
  }

  @Override
  public RepositoryFile getEntry() {
    return this.repository;
  }

  /**
   * Regular files read from disk; symlinks yield their target path as bytes; anything else or an
   * unreadable link gives null content.
   */
  private static InputStreamSupplier createContent(File file, Config2 attributes) {
    FileType type = FileTypes.detectType(file, attributes);
    if (type == FileType.FILE) {
      return FileSource.fromFile(file);
    } else if (type == FileType.SYMLINK) {
      // A symlink's content is its target path.
      String target = FileTypes.readSymlinkTarget(file, attributes);
      if (target == null) {
        return null;
      }

      byte[] bytes;
      try {
        // UTF-8 always exists, so the platform-default fallback is only for the checked exception.
        bytes = target.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        bytes = target.getBytes();
      }

      return new OffsetBytes(bytes);
    } else {
      return null;
    }
  }
}
