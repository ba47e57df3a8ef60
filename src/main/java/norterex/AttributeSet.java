/*
 * load judges emptiness cheaply: there is neither an info/attributes file nor an index entry named
 * .gitattributes at any depth. getFilesToCorrect reads the index again and ignores that flag. It
 * walks stage-0 regular and executable entries that exist in the work tree and loads GitAttributes
 * once per directory. For files whose eol is lf or crlf, it reads the content and checks the line
 * endings. Either method fails with NorteRexException when reading the index or a file fails.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The line-ending attributes of a repository's work tree: the tracked files to which the
 * attributes files give an explicit end of line ("eol=lf" or "eol=crlf"), and of those the ones
 * whose work-tree copy has the other line endings, so that they can be checked out again.
 */
final class AttributeSet {
  private final Repository repository;
  private final File workTree;
  /**
   * Computed once in load and not updated afterwards.
   */
  private final boolean empty;

  private AttributeSet(@NotNull Repository repository, @NotNull File workTree, boolean empty) {
    this.repository = repository;
    this.workTree = workTree;
    this.empty = empty;
  }

  /**
   * The attributes of the work tree; see {@link #load(Repository, File, File)}.
   */
  @NotNull
  public static AttributeSet of(@NotNull Repository repository, @NotNull File workTree, @NotNull File gitDir) throws NorteRexException {
    return load(repository, workTree, gitDir);
  }

  /**
   * Looks up the attributes files of the work tree: the tracked .gitattributes files and
   * info/attributes of the git directory.
   */
  @NotNull
  public static AttributeSet load(@NotNull Repository repository, @NotNull File workTree, @NotNull File gitDir) throws NorteRexException {
    // The index is scanned only when info/attributes is absent, and the scan stops at the first
    // match. "docs/.gitattributes" counts, while "x.gitattributes" does not, because a slash must
    // precede the name.
    boolean empty = !new File(gitDir, "info/attributes").isFile();
    if (empty) {
      final DirCache cache = readIndex(repository);
      for (int i = 0; i < cache.getEntryCount() && empty; i++) {
        final String path = cache.getEntry(i).getPathString();
        empty = !path.equals(".gitattributes") && !path.endsWith("/.gitattributes");
      }
    }
    return new AttributeSet(repository, workTree, empty);
  }

  /**
   * Whether there is no attributes file, so that no file's line endings are prescribed.
   */
  public boolean isEmpty() {
    return empty;
  }

  /**
   * The work-tree files of the tracked regular files whose line endings differ from the end of
   * line their attributes prescribe; files that are not text by their attributes or content are
   * left alone.
   */
  @NotNull
  public Collection getFilesToCorrect() throws NorteRexException {
    final List<File> result = new ArrayList<File>();
    final Map<String, GitAttributes> attributesByDir = new HashMap<String, GitAttributes>();
    final DirCache cache = readIndex(repository);
    for (int i = 0; i < cache.getEntryCount(); i++) {
      final DirCacheEntry entry = cache.getEntry(i);
      final FileMode mode = entry.getFileMode();
      // Conflict stages and non-regular entries, such as symbolic links, are skipped.
      if (entry.getStage() != DirCacheEntry.STAGE_0 || (mode != FileMode.REGULAR_FILE && mode != FileMode.EXECUTABLE_FILE)) {
        continue;
      }
      final String pathString = entry.getPathString();
      final File file = new File(workTree, pathString);
      // Tracked files that are missing from the work tree are skipped.
      if (!file.isFile()) {
        continue;
      }
      final FilePath path = FilePath.of(pathString);
      final int slash = pathString.lastIndexOf('/');
      // Root files use the key "". Attributes loaded for the first file of a directory are reused
      // for the other files there.
      final String dir = slash < 0 ? "" : pathString.substring(0, slash);
      GitAttributes attributes = attributesByDir.get(dir);
      if (attributes == null) {
        try {
          attributes = GitAttributes.loadForPath(workTree, path, false);
        }
        catch (ProcessException e) {
          throw NorteRexException.wrap(e);
        }
        attributesByDir.put(dir, attributes);
      }
      final TextMode textMode = attributes.getEolFor(path);
      final String eol = attributes.getEolValue(path);
      // Files marked not text are skipped, as are files with no eol or an eol other than lf or
      // crlf.
      if (textMode == TextMode.FALSE || (!"lf".equals(eol) && !"crlf".equals(eol))) {
        continue;
      }
      final byte[] content;
      try {
        content = Files.readAllBytes(file.toPath());
      }
      catch (IOException e) {
        throw NorteRexException.wrap(e);
      }
      // Unless the attributes force text, a single NUL byte anywhere marks the file as binary and
      // skips it.
      if (textMode != TextMode.TRUE && isBinary(content)) {
        continue;
      }
      if (hasOtherLineEndings(content, "crlf".equals(eol))) {
        result.add(file);
      }
    }
    return result;
  }

  @NotNull
  private static DirCache readIndex(@NotNull Repository repository) throws NorteRexException {
    try {
      return repository.readDirCache();
    }
    catch (IOException e) {
      throw NorteRexException.wrap(e);
    }
  }

  private static boolean isBinary(@NotNull byte[] content) {
    for (byte b : content) {
      if (b == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether the content has a bare LF where CRLF is wanted, or a CRLF where LF is wanted.
   */
  private static boolean hasOtherLineEndings(@NotNull byte[] content, boolean crlfWanted) {
    for (int i = 0; i < content.length; i++) {
      if (content[i] == '\n') {
        // A '\n' at index 0 has no byte before it and counts as a bare LF. With CRLF wanted,
        // "a\r\nb\n" is true because of the second LF; with LF wanted, "a\r\n" is true. A lone
        // '\r' is never examined, and content with no '\n' gives false.
        final boolean crlf = i > 0 && content[i - 1] == '\r';
        if (crlf != crlfWanted) {
          return true;
        }
      }
    }
    return false;
  }
}
