/*
 * Opens a fresh stream of a file's blob at one commit on each openStream call, so callers such as
 * the text rendering in CommitFileDiffer can read the content.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

final class CommitStreamSource implements InputStreamSupplier {
  final FilePath path;
  final RevCommit commit;
  final Repository repository;

  CommitStreamSource(FilePath path, RevCommit commit, Repository repository) {
    this.path = path;
    this.commit = commit;
    this.repository = repository;
  }

  @Override
  @NotNull
  public InputStream openStream() throws IOException {
    final InputStream inputStream;
    try {
      inputStream = GitFileAccess
          .openBlobStream(path, Shas
          .wrap(commit.getId()), repository);
    }
    catch (ProcessException e) {
      // ProcessException is wrapped in IOException, the only checked exception openStream
      // declares.
      throw new IOException(e);
    }
    // A null stream from GitFileAccess is turned into IllegalStateException instead of being
    // returned.
    if (inputStream == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return inputStream;
  }
}
