/*
 * Builds a three-way conflict-solver view for one conflicted repository file. run opens the file's
 * repository, delegates to openConflictViewSafely and closes the repository whatever happens.
 * openConflictViewSafely turns a NotTextFileException or IOException from createSolverView into a
 * ProcessException that names the file. createSolverView copies the base, ours and theirs index
 * stages to temporary files, pairs them with labels depending on whether a rebase is in progress,
 * and hands them with the working-tree file to CompareViewFactory.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ConflictSolverOpener implements RepositoryOperation<RepositoryOpener> {
  /**
   * The conflicted file; run opens the repository at its root.
   */
  private final RepositoryFile repository;
  private final Cache resolver;
  private final CompareViewFactory solverFactory;

  public ConflictSolverOpener(final RepositoryFile pFile, final Cache pCache, final CompareViewFactory pSolverFactory) {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pCache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pSolverFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    repository = pFile;
    resolver = pCache;
    solverFactory = pSolverFactory;
  }

  public ActionHandler run(final RepositoryOpener pRepositoryOpener, final Flags pFlags, final CancelToken pCancel, final ActionContext pContext)
    throws ProcessException {
    if (pRepositoryOpener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pFlags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pCancel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    log.info("Conflict Solver " + repository);

    // The LocalRepository is not passed to createView, only files copied out of its index, so it
    // is closed as soon as the view has been built or has failed.
    final LocalRepository localRepository = pRepositoryOpener.open(repository.getRoot());
    try {
      return openConflictViewSafely(repository, localRepository, solverFactory, resolver, pContext);
    } finally {
      localRepository.close();
    }
  }

  public static ActionHandler openConflictViewSafely(final RepositoryFile pFile,
                                                     final LocalRepository pLocalRepository,
                                                     final CompareViewFactory pSolverFactory,
                                                     final Cache pCache,
                                                     final ActionContext pContext)
    throws ProcessException {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pLocalRepository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pSolverFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pCache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (pContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // A NotTextFileException gets its own message saying the file seems not to be text; any other
    // IOException gets a generic one, and both keep the cause.
    try {
      return createSolverView(pFile, pLocalRepository, pSolverFactory, pCache, pContext);
    } catch (final NotTextFileException ex) {
      throw new ProcessException("Could not open Conflict Solver for '"
              + pFile.getName() + "', because it seems to be no text file.", ex);
    } catch (final IOException e) {
      throw new ProcessException("Could not open Conflict Solver for '"
              + pFile.getName() + "'.", e);
    }
  }

  public static ActionHandler createSolverView(final RepositoryFile pFile,
                                               final LocalRepository pLocalRepository,
                                               final CompareViewFactory pSolverFactory,
                                               final Cache pCache,
                                               final ActionContext pContext)
    throws IOException, ProcessException {
    if (pFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pLocalRepository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pSolverFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (pCache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (pContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    final FilePath filePath = pFile.getPath();
    final GitFileAccess repository = pLocalRepository.createFileAccess();
    // Every stage gets a temp file even when the index lacks that stage, e.g. a file added on both
    // sides has no BASE entry, and that file is then returned unwritten.
    final File baseFile = fetchStageFile(filePath, MergeStage.BASE, repository);
    File local = fetchStageFile(filePath, MergeStage.OURS, repository);
    File remote = fetchStageFile(filePath, MergeStage.THEIRS, repository);

    // Labels come from the repository's merge information and keep their first and second order in
    // both cases below.
    final ConflictLabels labels = ConflictLabels.fromMergeInfo(pLocalRepository);
    final String localName = labels.getFirst();
    final String remoteName = labels.getSecond();
    // In a plain merge the first label goes with the THEIRS stage file and the second with OURS;
    // only while rebasing does OURS stay with the first label.
    if (!labels.isRebasing()) {
      // the stage files change sides, the labels keep their order
      final File temp = local;
      local = remote;
      remote = temp;
    }

    // The arguments are the left file and its label, the right file and its label, the
    // working-tree file labelled Working Tree, and then the base stage file.
    final FileCompareInput input = new FileCompareInput(pFile,
      local, localName,
      remote, remoteName,
      pFile.getFile(), "Working Tree",
      baseFile);

    return pSolverFactory.createView(pFile, input, pCache, pContext);
  }

  /**
   * Names the temp file from the prefix compare, the stage label and the file name, and marks it
   * for deletion on exit on both return paths; an IOException becomes a ProcessException that
   * names the stage and path.
   */
  private static File fetchStageFile(final FilePath filePath, final MergeStage pStage, final GitFileAccess repository) throws ProcessException {
    try {
      final File temp = TempDirectory.createTempFile("compare",
        pStage.getLabel(),
        filePath.getName());
      if (!repository.hasIndexEntry(filePath, pStage)) {
        FileUtil.deleteOnExit(temp, log);
        return temp;
      }

      // Try-with-resources closes the index stream first and then the output file, before the file
      // is marked for deletion.
      try (OutputStream baseFile = new FileOutputStream(temp)) {
        try (InputStream localStream = repository.openIndexStream(filePath, pStage)) {
          FileUtil.copy(localStream, baseFile);
        }
      }
      FileUtil.deleteOnExit(temp, log);
      return temp;
    } catch (final IOException e) {
      throw new ProcessException("Could not fetch stage '"
              + pStage + "' for '" + filePath + "'.", e);
    }
  }
}
