/*
 * Backs the Submodule menu commands. include enables a command only when getTarget finds a target.
 * handle registers a CommandExecutor, titled by the menu entry, on the window's operation filter.
 * When it runs, the executor opens the parent repository and dispatches on the action key to
 * SubmoduleUpdater or a SubmoduleCommand. It then reports a full change on the submodule path, or
 * on the root when acting on all submodules, and always closes the repository.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The Submodule menu's Initialize/Update, Synchronize, Reset, Deinit and Unregister, as a job of the
 * window's queue on the selected submodule: an entry of the files list, or a submodule selected in
 * the repositories tree. Initialize and Synchronize on a selected repository act on all its
 * submodules.
 */
final class SubmoduleMenuAction extends LogModelDelegate<LogModel> {
  @NotNull
  private final AppliedContext context;
  @NotNull
  private final ActionKey key;
  @NotNull
  private final String title;
  @NotNull
  private final RepositoryState4 state;
  @NotNull
  private final RepoAccessor accessor;

  SubmoduleMenuAction(@NotNull LogModel model, @NotNull AppliedContext context, @NotNull ActionKey key, @NotNull String title, @NotNull RepositoryState4 state, @NotNull RepoAccessor accessor) {
    super(model);
    this.context = context;
    this.key = key;
    this.title = title;
    this.state = state;
    this.accessor = accessor;
    model.addListener(this);
  }

  /**
   * The parent repository's root and the submodule's path in it (null for all submodules), or null
   * without a fitting selection.
   */
  private Pair<RepositoryFileMapper, FilePath> getTarget(@NotNull LogModel model) {
    final RepoEntry entry = model.getFileSelection().getSingleChange();
    // A files-list entry counts only when it has a worktree kind.
    if (entry != null && entry.getWorktreeKind() != null) {
      return new Pair<>(entry.getStatus().getRoot(), entry.getStatus().getPath());
    }
    final Repository3 repository = model.getSingleBranch();
    if (repository == null) {
      return null;
    }
    if (repository.isNested()) {
      final String file = repository.getFile().getPath();
      // Derives the parent root by cutting the submodule's relative path and one separator off its
      // file path: with "/w/parent/sub" and "sub", 3 + 1 characters go, leaving "/w/parent".
      return new Pair<>(new FileRoot(new File(file.substring(0, file.length() - repository.getContext().getSystemPath().length() - 1))),
                        repository.getContext());
    }
    final boolean all = key == ActionKeys.SUBMODULE_INIT || key == ActionKeys.SUBMODULE_SYNC;
    // A top-level repository is a target only for Initialize and Synchronize, where the null path
    // stands for all submodules; the other commands need one specific submodule.
    return all ? new Pair<>(repository, null) : null;
  }

  @Override
  protected boolean include(Ancestor model) {
    return getTarget((LogModel) model) != null;
  }

  @Override
  protected void handle(Object model) {
    // Recomputes the target from the current selection; this relies on include having returned
    // true for that selection, otherwise the target is null.
    final Pair<RepositoryFileMapper, FilePath> target = getTarget((LogModel) model);
    final RepositoryFileMapper root = target.getFirst();
    final FilePath path = target.getSecond();
    context.getOperationFilter().register(new CommandExecutor<RepositoryOpener>() {
      @Override
      public Set getKinds() {
        // The job declares the parent root as the set of files it works on.
        return RepositoryUtil.toFiles(Collections.singleton(root));
      }

      @Override
      public ActionHandler execute(RepositoryOpener opener, OperationReporter progress, ExecutionContext monitor,
                                   Flags flags, CancelToken token) throws ProcessException {
        final LocalRepository repository = opener.open(root);
        try {
          final SubmoduleCommand command = repository.createSubmoduleCommand();
          final OutputListener out = progress.getStatus();
          if (key == ActionKeys.SUBMODULE_INIT) {
            // A null path is passed through as a null set, so every submodule is initialized and
            // updated.
            SubmoduleUpdater.updateAll(path == null ? null : Collections.singleton(path), state, accessor, repository, out, monitor, flags, token);
          }
          else if (key == ActionKeys.SUBMODULE_SYNC && path == null) {
            command.syncAll(out);
          }
          else if (key == ActionKeys.SUBMODULE_SYNC) {
            command.sync(path, out, flags);
          }
          else if (key == ActionKeys.SUBMODULE_RESET) {
            command.update(path, false, false, out, flags);
          }
          else if (key == ActionKeys.SUBMODULE_DEINIT) {
            command.deinit(path, out);
          }
          else {
            // Any key not matched above, which is Unregister, falls through to remove.
            command.remove(path, out);
          }
          // With a null path the change is reported at FilePath.ROOT, which refreshes the whole
          // parent.
          monitor.onChange(new FileEntryImpl(root, path == null ? FilePath.ROOT : path), Detail.FULL, true);
        }
        finally {
          repository.close();
        }
        // There is no handler to show once the job has finished.
        return null;
      }
    }, new PrefixFilter(title));
  }
}
