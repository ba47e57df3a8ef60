/*
 * Base for comparisons that work on one repository file inside a Mercurial session. It also holds
 * helpers that copy a file's content at a given revision into a temp file. run opens a session on
 * the repository root, delegates to the subclass's doCompare, and closes the session before
 * returning the handler. The two public helpers differ only in whether the file's absence at that
 * revision is an error.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractRevisionCompare implements RepositoryOperation<HgSessionFactory> {
  private final RevisionProvider compareService;
  private final RepositoryFile repository;

  protected abstract ActionHandler doCompare(RepositoryFile entry, HgSession session, ActionContext context) throws ProcessException;

  public static File fetchRevisionFile(FilePath path, RevisionId revision, HgSession adapter) throws ProcessException {
    return writeRevision(path, revision, true, adapter);
  }

  public static File fetchFile(FilePath path, RevisionId revision, HgSession adapter) throws ProcessException {
    return writeRevision(path, revision, false, adapter);
  }

  protected AbstractRevisionCompare(RepositoryFile repo, @NotNull RevisionProvider compareService) {
    this.repository = repo;
    this.compareService = compareService;
  }

  public final ActionHandler run(@NotNull HgSessionFactory connection, @NotNull Flags flags, @NotNull CancelToken token, @NotNull ActionContext adapter) throws ProcessException {
    HgSession session = connection.createSession(this.repository.getRoot());
    ActionHandler result;
    try {
      // The session is closed in finally, so doCompare must finish every read through it before
      // returning, and nothing the returned handler does later can use this session.
      result = this.doCompare(this.repository, session, adapter);
    } finally {
      session.close();
    }

    return result;
  }

  public final Revision2 getFileSource() {
    return this.compareService.getRevision(this.repository, true);
  }

  // When the file is missing at the revision, an empty temp file is returned unless mustExist is set.
  private static File writeRevision(FilePath path, RevisionId revisionId, boolean mustExist, HgSession adapter) throws ProcessException {
    try {
      File e = TempDirectory.createTempFile("compare", "", path.getFileName());
      CatCommand cat = adapter.createCat();
      if(!cat.exists(path, revisionId)) {
        if(mustExist) {
          throw new ProcessException("File \'" + path + "\' does not exist.");
        }
        return e;
      }

      FileOutputStream out1 = new FileOutputStream(e);
      // primary records a failure from writeContent so that an exception thrown by close is
      // attached as suppressed instead of replacing it; on success close runs plainly and its own
      // exception propagates.
      Throwable primary = null;

      try {
        cat.writeContent(path, revisionId, out1);
      } catch (Throwable t) {
        primary = t;
        throw t;
      } finally {
        if(out1 != null) {
          if(primary != null) {
            try {
              out1.close();
            } catch (Throwable suppressed) {
              primary.addSuppressed(suppressed);
            }
          } else {
            out1.close();
          }
        }

      }

      // Reached only after the content is written and the stream is closed.
      FileUtil.markTemporary(e, log);
      return e;
    } catch (IOException ex) {
      // IOException from creating, writing or closing the temp file is rewrapped with the revision
      // and path.
      throw new ProcessException("Could not fetch revision " + revisionId + " for \'" + path + "\'.", ex);
    }
  }
}
