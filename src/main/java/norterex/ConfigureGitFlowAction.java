/*
 * Branch-menu action that is enabled only while the log model has a single branch selected. On use
 * it registers a background command under "Configure Git-Flow". That command opens the repository,
 * loads its Git-Flow config and lists the local branches. It then shows GitFlowConfigDialog and,
 * when the dialog returns one, runs the flow strategy and reports a full refresh of the repository
 * root.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Git-Flow > Configure of the Branch menu: the selected repository's Git-Flow configuration in
 * GitFlowConfigDialog (its own or the default), saved by the flow strategy, which creates the
 * develop and master branches that are missing.
 */
final class ConfigureGitFlowAction extends LogModelDelegate<LogModel> {
  @NotNull
  private final AppliedContext context;
  @NotNull
  private final Condition2 flowOption;

  ConfigureGitFlowAction(@NotNull LogModel model, @NotNull AppliedContext context, @NotNull Condition2 flowOption) {
    super(model);
    this.context = context;
    this.flowOption = flowOption;
    // Registers itself with the model so the model's changes reach this action.
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    // handle calls getRequiredBranch, so it depends on this check having passed.
    return ((LogModel) model).getSingleBranch() != null;
  }

  @Override
  protected void handle(Object model) {
    final Repository3 repository = ((LogModel) model).getRequiredBranch();
    context.getOperationFilter().register(new CommandExecutor<RepositoryOpener>() {
      @Override
      public Set getKinds() {
        // The operation's set is the repository's files, tying the command to that one repository.
        return RepositoryUtil.toFiles(Collections.singleton(repository));
      }

      @Override
      public ActionHandler execute(RepositoryOpener opener, OperationReporter progress, ExecutionContext monitor,
                                   Flags flags, CancelToken token) throws ProcessException {
        final LocalRepository local = opener.open(repository);
        // The finally closes local in every case: after a cancel, after success, and when loading
        // or the strategy throws.
        try {
          final GitFlowConfig own = GitFlowConfig.load(local.getValidRepository(), local.getPathProvider());
          final List<BranchWithCommit> localBranches = new ArrayList<>();
          GitBranchListing.collectRefs(null, localBranches, new ArrayList(), local.getValidRepository().getRepository());
          final List<RemoteName> branches = new ArrayList<>();
          // Branch names are wrapped as RemoteName because that is the type the dialog's list
          // takes.
          for (RefName branch : BranchWithCommit.toBranchNames(localBranches)) {
            branches.add(new RemoteName(branch.getBranchName()));
          }
          final GitFlowConfigDialog dialog = (GitFlowConfigDialog) new DialogFactory() {
            @Override
            protected Dialog createDialog() {
              // own is null when the repository has no Git-Flow config yet, so the dialog starts
              // from DEFAULT.
              return new GitFlowConfigDialog(own != null ? own : GitFlowConfig.DEFAULT, branches, context.getActionContext());
            }
          }.show();
          // A null dialog, from closing without confirming, skips both saving and the refresh.
          if (dialog != null) {
            new GitFlowTasks(dialog.config, local, flowOption).createStrategy().execute(progress.getStatus());
            monitor.onChange(new FileEntryImpl(repository, FilePath.ROOT), Detail.FULL, true);
          }
        }
        finally {
          local.close();
        }
        return null;
      }
    }, new PrefixFilter("Configure Git-Flow"));
  }
}
