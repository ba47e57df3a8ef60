/*
 * Base for compares of one repository file. run opens the repository for the file's root, hands it
 * to the subclass's doCompare and closes it afterwards, even on failure. The static fetch helpers
 * write the file's content at the index, HEAD or a commit into a temp file. Text content passes
 * through a line-ending filter chosen from the repository's attributes and config, while binary
 * content is copied byte for byte. getCache supplies the text encoding that subclasses use for
 * their snapshots.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

public abstract class RevisionCompare implements RepositoryOperation<RepositoryOpener> {
  private final RevisionProvider repositoryCache;
  private final RepositoryFile comparison;

  protected abstract ActionHandler doCompare(RepositoryFile comparison, LocalRepository repo, ActionContext callback) throws ProcessException;

  public static File fetchFile(final FilePath path, final IndexOrRevision commitRef, final LocalRepository repo) {
    return writeRevision(path, commitRef, true, repo);
  }

  /**
   * Unlike fetchFile, this returns the created temp file unwritten when the path is absent at that
   * revision, instead of throwing.
   */
  public static File fetchFileOrNull(final FilePath path, final IndexOrRevision commitRef, final LocalRepository repo) {
    return writeRevision(path, commitRef, false, repo);
  }

  protected RevisionCompare(final RepositoryFile comparison, @NotNull final RevisionProvider repositoryCache) {
    this.comparison = comparison;
    this.repositoryCache = repositoryCache;
  }

  @Override
  public final ActionHandler run(@NotNull final RepositoryOpener repo, @NotNull final Flags flags, @NotNull final CancelToken cancelToken,
                                     @NotNull final ActionContext context) throws ProcessException {
    final LocalRepository localRepository = repo.open(comparison.getRoot());
    try {
      return doCompare(comparison, localRepository, context);
    } finally {
      localRepository.close();
    }
  }

  /**
   * Casts whatever the provider returns for this file to TextFileEncoding, so the provider must
   * return that type or a ClassCastException follows.
   */
  public final TextFileEncoding getCache() {
    return (TextFileEncoding) repositoryCache.getRevision(comparison, true);
  }

  @SneakyThrows
  private static File writeRevision(final FilePath path, final IndexOrRevision commit, final boolean failIfMissing,
                                    final LocalRepository repo) {

    try {
      final File target = TempDirectory.createTempFile("compare", "", path.getPath());

      final GitFileAccess fs = repo.createFileAccess();
      // Example: a path missing from the index, with failIfMissing true, gives "File '<path>' does
      // not exist in index."; for other commits the commit is quoted instead.
      if (!fs.hasFile(path, commit)) {
        if (!failIfMissing)
          return target;

        String what;
        if (commit == IndexOrRevision.INDEX)
          what = "index";
        else if (commit == IndexOrRevision.HEAD)
          what = "HEAD";
        else
          what = "'" + commit + "'";

        throw new ProcessException("File '" + path + "' does not exist in " + what + ".");
      }

      try (final OutputStream stream = new FileOutputStream(target)) {
        // Binary detection reads its own stream, so the content is opened again for the copy.
        if (RawText.isBinary(fs.openStream(path, commit))) {
          FileUtil.copy(fs.openStream(path, commit), stream);
        } else {
          final LocalRepository2 repository = repo.getValidRepository();
          final boolean useGitConfig = CachedRepoConfig.isGitAtLeast171(repo.getRepoOptions());
          final GitAttributes gitConfig;
          // The index case loads attributes from the repository directly; HEAD and commits with an
          // id load them against the HEAD commit; a commit without an id gets no attributes.
          if (commit == IndexOrRevision.INDEX)
            gitConfig = GitAttributes.loadForRepo(path, repository, useGitConfig);
          else if (commit == IndexOrRevision.HEAD)
            gitConfig = GitAttributes.loadForRepoWithFs(path, repository.requireHead(), repository, useGitConfig);
          else if (commit.getCommitId() != null)
            gitConfig = GitAttributes.loadForRepoWithFs(path, repository.requireHead(), repository, useGitConfig);
          else
            gitConfig = null;

          final LineEnding eolMode =
            TextFileEncoding.resolveEol(path, gitConfig, GitConfig.load(repository.getAdminDir(), repository.getFS()));

          // Only LF and CRLF wrap the stream in a LineEndingFilter; any other resolved mode,
          // including null, copies the text unchanged.
          final LineEnding lineEnding;
          if (eolMode == LineEnding.LF)
            lineEnding = LineEnding.LF;
          else if (eolMode == LineEnding.CRLF)
            lineEnding = LineEnding.CRLF;
          else
            lineEnding = null;

          try (final InputStream inputStream = fs.openStream(path, commit)) {
            FileUtil.copy(lineEnding != null ? new LineEndingFilter(inputStream, lineEnding) : inputStream, stream);
          }
        }
      }

      FileUtil.markTemporary(target, log);
      return target;
    } catch (final IOException e) {
      // I/O failures are rethrown with a message naming the commit's ref and the path.
      throw new ProcessException("Could not fetch commit " + commit.getRef() + " for " + "'" + path + "'.", e);
    }
  }
}
