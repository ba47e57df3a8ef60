/*
 * Loads the two contents of a repository file change and compares them. loadPreview opens a
 * session for the change's repository, fetches both content suppliers, builds a DiffComparison and
 * records an end-of-line description that appendEolInfo later adds to a caption. The session is
 * closed and the elapsed time logged at debug level whether loading succeeds or fails.
 */
package norterex;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link Preview} comparing two contents of a repository file.
 */
public final class RepositoryPreview implements Preview {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.preview");

  // ------------------------------
  // Fields
  // ------------------------------

  private final HgSessionFactory revisionSource;
  private final RevisionProvider diffSettings;
  private final ChangeContents repositoryAccess;
  private final Settings settings;
  /**
   * Null until a load sets it; set to null when either side is binary, and otherwise kept from the
   * last load that reached that point.
   */
  private String eolDescription;

  // ------------------------------
  // Constructor
  // ------------------------------

  public RepositoryPreview(@NotNull ChangeContents repositoryAccess,
                           @NotNull HgSessionFactory revisionSource,
                           @NotNull RevisionProvider diffSettings,
                           @NotNull Settings settings) {
    this.repositoryAccess = repositoryAccess;
    this.revisionSource = revisionSource;
    this.diffSettings = diffSettings;
    this.settings = settings;
  }

  // ------------------------------
  // Preview interface
  // ------------------------------

  @Override
  public FilePath getContext() {
    return repositoryAccess.getRevision();
  }

  @Override
  public PreviewResult loadPreview(boolean all, CancelToken cancelToken) throws IOException, Cancellation
  {
    RepositoryFileMapper repository = repositoryAccess.getRepository();
    HgSession repo;
    try {
      repo = revisionSource.createSession(repository);
    } catch (ProcessException e) {
      // Session failures become IOException before the timer and the try start, so there is
      // nothing to close.
      throw new IOException(e);
    }

    long start = System.currentTimeMillis();
    try {
      InputStreamSupplier[] contents = repositoryAccess.getContents(repo, cancelToken);
      if (contents == null) {
        // No contents means no preview; the finally block still closes the session.
        return null;
      }

      // The first supplier becomes the left stream and the second the right stream of the
      // comparison.
      InputStreamSupplier repositoryStream = contents[0];
      InputStreamSupplier repositoryStream2 = contents[1];

      FileEntryImpl result = new FileEntryImpl(repository, repositoryAccess.getRevision());
      // With all set, null is passed in place of settings.
      DiffComparison diff = DiffComparison.create(diffSettings.getRevision(result, false), diffSettings.getRevision(result, false),
                                      repositoryStream, repositoryStream2, all ? null : settings, cancelToken);

      TextRenderer leftRenderer = diff.getLeft();
      TextRenderer rightRenderer = diff.getRight();

      // Left ending first: LF on the left and CRLF on the right give the description "LF vs.
      // CRLF".
      this.eolDescription = !leftRenderer.isBinary() && !rightRenderer.isBinary() ? formatEol(leftRenderer.getLineEnding(), rightRenderer.getLineEnding()) : null;

      return new PreviewResult(diff, ViewMode.NONE, ViewMode.NONE);
    } catch (ProcessCancelledException | AccessException e) {
      // Both cancellation and access failures are reported as Cancellation.
      throw new Cancellation();
    } catch (ProcessException e) {
      LOG.error(e.getMessage(), e);
      // Other process failures are logged with their stack trace and rethrown as an IOException
      // carrying only the message.
      throw new IOException(e.getMessage());
    } finally {
      repo.close();

      long stop = System.currentTimeMillis();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reading repository contents for " + getContext() + " took " + (stop - start) + "ms.");
      }
    }
  }

  public void appendEolInfo(StringBuilder sb) {
    // Appends nothing while no description exists; otherwise appends " (EOL: " plus the
    // description plus ")".
    if (eolDescription != null) {
      sb.append(" (EOL: ");
      sb.append(eolDescription);
      sb.append(")");
    }
  }

  // ------------------------------
  // Utils
  // ------------------------------

  private String formatEol(final LineEnding revisionEol,
                           final LineEnding originalEol) {
    // Equal endings give a single name; differing ones give "left vs. right".
    if (revisionEol == originalEol) {
      return revisionEol.toString();
    } else {
      StringBuilder resultBuilder = new StringBuilder();
      resultBuilder.append(revisionEol);
      resultBuilder.append(" vs. ");
      resultBuilder.append(originalEol);
      return resultBuilder.toString();
    }
  }
}
