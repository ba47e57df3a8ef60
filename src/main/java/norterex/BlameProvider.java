/*
 * Builds a blame view of a file. computeBlame annotates the file at the given revision or at head
 * and collects one WalkStep per line. It then loads commit records in one call for every revision
 * involved plus head. Lines that come from the same commit share a single BlameRevision. The lines
 * are placed in a Structure, and the BlameFrame is created on the SWT thread. execute runs
 * computeBlame with the task's fields and returns a BlameViewStarter that opens the view.
 */
package norterex;

import lombok.SneakyThrows;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.SwtThreads;

/**
 * Computes the blame view of a file.
 */
public final class BlameProvider extends RepositoryTask {
  public static BlameFrame computeBlame(@NotNull RepositoryFile file,
                              RevisionId versionOverride,
                              @NotNull RevisionFinderFunction historyProvider, @NotNull Flags flags,
                              @NotNull CancelToken process, @NotNull ActionContext context, @NotNull ProjectContext2 repository)
      throws ProcessException, Cancellation {
    log.debug("Blaming \'" + file + "\'.");
    HgSession session = historyProvider.find(file.getRoot(), 0, context);

    Structure structure;
    String encoding;
    try {
      Repository5 connection = session.getConnection();
      // A null override means blame at the repository head.
      RevisionId head = versionOverride != null ? versionOverride : connection.requireHead();
      List<WalkStep> steps = new ArrayList<>();
      session.createAnnotate().annotate(file.getPath(), head, new BlameLineCollector(steps));
      // The set removes repeated revision numbers, so each commit record is loaded once. Head is
      // added even when no line comes from it, so headLine always gets a record.
      Set<Integer> numbers = new HashSet<>();
      final int headRevision = connection.getRevisionNumber(head);
      Preconditions.checkArgument(headRevision >= 0);
      numbers.add(headRevision);

      Iterator<WalkStep> stepIterator = steps.iterator();
      while (stepIterator.hasNext()) {
        WalkStep line = stepIterator.next();
        numbers.add((Integer) line.getFirst());
      }

      Map<Integer, CommitRecord> records = CommitInfoLoader.loadRevisions(connection, numbers, connection.getDirectory());
      // Keyed by commit id so every line from one commit reuses one BlameRevision. Head is entered
      // first.
      Map<RevisionId, BlameRevision> revisions = new HashMap<>();
      BlameRevision headLine = new BlameRevision(headRevision, file.getPath(), records.get(headRevision));
      revisions.put(head, headLine);
      structure = new Structure(true);
      LineList lines = structure.linesOf(headLine);
      Iterator<WalkStep> lineIterator = steps.iterator();
      while (lineIterator.hasNext()) {
        // Checked once per line so a long file can be cancelled midway. The finally block still
        // closes the session.
        Cancellation.throwIfCancelled(process);
        WalkStep line = lineIterator.next();
        int revisionNumber = (Integer) Preconditions.checkNotNull(line.getFirst());

        FilePath revisionPath = (FilePath) line.getSecond();
        // A record exists for this number because every line's revision was added to numbers
        // before loading.
        CommitRecord lineInfo = records.get(revisionNumber);
        RevisionId revisionId = lineInfo.getObjectId();

        String text = (String) line.getThird();
        BlameRevision revision = revisions.get(revisionId);
        if (revision == null) {
          revision = new BlameRevision(revisionNumber, revisionPath, lineInfo);
          revisions.put(revisionId, revision);
        } else {
          // All lines attributed to one commit must carry the same path, otherwise the blame
          // fails.
          Preconditions.checkArgument(revisionPath.equals(revision.getPath()));
        }
        // Line text is stored as UTF-8 bytes. The file's own encoding is looked up separately
        // below and passed to the view.
        LineEntry newLine = lines.addLine(text.getBytes(StandardCharsets.UTF_8), revision, null);
        newLine.commit();
      }

      structure.finish();
      encoding = EncodedFileAccess.getEncodingForFile(connection.getLocation(), session.getEnvironment());
    } finally {
      // Closed on success, failure or cancellation. The SWT call below needs no session.
      session.close();
    }

    return (BlameFrame) SwtThreads.callInSwtThread(
        new BlameViewFactory(file, structure, repository, encoding));
  }

  private final ProjectContext2 repository;
  private final RevisionFinderFunction historyProvider;
  /**
   * Read by BlameViewStarter to select a line after opening; null means no selection.
   */
  final Integer lineNumber;
  private final RevisionId revisionId;
  private final RepositoryFile file;

  public BlameProvider(@NotNull RepositoryFile file, Integer lineNumber, RevisionId revisionId, @NotNull RevisionFinderFunction historyProvider,
                       @NotNull ProjectContext2 repository, @NotNull ParentWindow parent) {
    super(parent);
    this.file = file;
    this.lineNumber = lineNumber;
    this.revisionId = revisionId;
    this.historyProvider = historyProvider;
    this.repository = repository;
  }

  @Override
  @SneakyThrows
  @Nullable
  protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context)
      throws ProcessException {
    // A null frame yields no handler, so nothing is opened.
    final BlameFrame blameTask = computeBlame(file, revisionId, historyProvider, flags, cancelToken, context, repository);
    if (blameTask == null) {
      return null;
    }

    return new BlameViewStarter(this, blameTask);
  }
}
