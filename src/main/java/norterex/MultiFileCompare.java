/*
 * Opens compares for a list of (before, after) file references, where either side of a pair may be
 * absent. buildCompares writes each side's content to a temp file, names the sides from the
 * repository paths, and collects one handler per pair into a CompareResultList. execute opens the
 * repository, runs buildCompares and closes the repository even when building fails. An absent
 * side yields a temp path with no file written.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiFileCompare extends RepositoryTask {

  public static ActionHandler buildCompares(@NotNull final RepositoryFileMapper filePath, @NotNull final List<Pair<RepositoryCommitId, RepositoryCommitId>> changedFilesAndRefs,
                                            @NotNull final LocalRepository repo, @NotNull final CompareViewProvider compareViewFactory, @NotNull final Flags flags,
                                            @NotNull final CancelToken cancelToken, @NotNull final ActionContext context) throws ProcessException {

    final List<ActionHandler> result = new ArrayList<>();
    // Only a single pair opens in a separate window; with two or more pairs, every compare gets
    // false.
    final boolean separateWindow = changedFilesAndRefs.size() == 1;

    for (final Pair<RepositoryCommitId, RepositoryCommitId> entry : changedFilesAndRefs) {
      final RepositoryCommitId fromEntry = entry.getFirst();
      final RepositoryCommitId toEntry = entry.getSecond();
      try {
        final File old = writeStreamToTemp(resolveRevision(fromEntry, repo), fromEntry);
        final File latest = writeStreamToTemp(resolveRevision(toEntry, repo), toEntry);

        // Each pair needs at least one non-null side, since the repository and both names fall
        // back on whichever side is present.
        final FileEntryImpl currentRepository = new FileEntryImpl(filePath, toEntry != null ? toEntry.getRepository() : fromEntry.getRepository());
        final String oldName = fromEntry != null ? fromEntry.getRepository().getPath() : toEntry.getRepository().getPath();
        final String latestName = toEntry != null ? toEntry.getRepository().getPath() : fromEntry.getRepository().getPath();

        // When both names match, say both are "lib", the left pane is titled "lib (Before)" and
        // the right "lib", so the two panes can be told apart.
        final ActionHandler comparison = compareViewFactory.createComparison(
          FileSnapshot.create(old, oldName + (ObjectUtil.equal(oldName, latestName) ? " (Before)" : ""),
                              compareViewFactory.getRevision(currentRepository, false), repo.getParent()),
          FileSnapshot.create(latest, latestName, compareViewFactory.getRevision(currentRepository, false), repo.getParent()),
          latestName, separateWindow, context);

        // A null handler from the factory is skipped, so the result can hold fewer compares than
        // there are pairs.
        if (comparison != null)
          result.add(comparison);

      } catch (final IOException e) {
        // An IOException while writing temp files stops the whole build, and handlers already made
        // for earlier pairs are discarded.
        throw new ProcessException("Could not open the file compare tool.", e);
      }
    }

    return new CompareResultList(result);
  }


  private final List<Pair<RepositoryCommitId, RepositoryCommitId>> fileEntries;
  private final CompareViewProvider compareFactory;
  private final RepositoryFileMapper repository;
  private final RepositoryOpener revisionSource;

  public MultiFileCompare(@NotNull final List<Pair<RepositoryCommitId, RepositoryCommitId>> filesAndRefs,
                          final CompareViewProvider compareFactory,
                          @Nullable final RepositoryFileMapper repository,
                          @Nullable final RepositoryOpener revisionSource,
                          @NotNull final ParentWindow window) {
    super(window);
    fileEntries = filesAndRefs;
    this.compareFactory = compareFactory;
    this.repository = repository;
    this.revisionSource = revisionSource;
  }

  @Override
  protected ActionHandler execute(@NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext context)
    throws ProcessException {
    final LocalRepository repo = revisionSource.open(repository);
    try {
      return buildCompares(repository, fileEntries, repo, compareFactory, flags, cancelToken, context);
    } finally {
      repo.close();
    }
  }

  @Nullable
  private static ContentStream resolveRevision(final RepositoryCommitId fromFileRef, @NotNull final LocalRepository localRepository) throws ProcessException {
    if (fromFileRef == null)
      return null;

    return ContentStream.tryOpen(localRepository, fromFileRef.getRepository(),
                                 IndexOrRevision.ofCommit(fromFileRef.getObjectId()));
  }

  private static File writeStreamToTemp(final InputStreamSupplier source, final RepositoryCommitId fileRef) throws IOException {

    // The created file is deleted at once, so when there is no source the returned path names no
    // file. Otherwise FileOutputStream recreates the file, and only then is it marked temporary.
    @NotNull final File one = TempDirectory.createTempFile("compare", "", fileRef != null ? fileRef.getRepository().getPath() : "");
    one.delete();

    if (source != null) {
      try (final InputStream inputStream = source.openStream()) {
        try (final OutputStream stream = new FileOutputStream(one)) {
          FileUtil.copy(inputStream, stream);
        }
      }
      FileUtil.markTemporary(one, log);
    }

    return one;
  }
}
