/*
 * Integrate action for feature branches on a log model. canIntegrate and canIntegrateAny decide,
 * for the current selection, whether a feature can be integrated. integrate chooses the source ref
 * and its counterpart and registers an IntegrateExecutor. That executor leads in turn to
 * IntegrateConfirm, IntegrateDialog and MergeOrRebaseOperation, which read this object's
 * integrator, repository and resolver fields.
 */
package norterex;

public final class IntegrateOperation extends RepositoryOperations2
{
  /**
   * Package-visible for that chain: IntegrateAfterDialog reads integrator, IntegrateExecutor reads
   * repository, and IntegrateConfirm reads resolver.
   */
  final StashOptionsOwner integrator;
  final PushSettingsProvider repository;
  final Condition2 resolver;

  public IntegrateOperation (final LogModel model, final AppliedContext spec, final StashOptionsOwner integrator, final PushSettingsProvider repository, final Condition2 resolver) {
    super(model, spec);
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    if (spec == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
    }
    if (integrator == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
    }
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(3) }));
    }
    if (resolver == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(4) }));
    }
    this.integrator = integrator;
    this.repository = repository;
    this.resolver = resolver;
    model.addListener(this);
  }

  /**
   * With no refs selected, the head must be a feature; otherwise the one selected commit's ref
   * must be both a branch and a feature.
   */
  protected boolean canIntegrate (final LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    final Repository3 repo = model.getSingleBranch();
    if (repo == null) {
      return false;
    }
    final GitFlowConfig config = repo.getStatusInfo();
    if (config == null) {
      return false;
    }
    final ViewMode selection = model.getStatusFilter();
    if (!selection.hasRefs()) {
      final RefName ref = repo.getHead();
      return ref != null && config.isFeature(ref);
    }
    final CommitLogEntry entry = selection.getSingleCommit();
    if (entry == null) {
      return false;
    }
    final RefName ref = entry.getRef();
    return ref.isBranch() && config.isFeature(ref);
  }

  /**
   * Looser: with no refs selected it answers true as soon as a flow config exists; with a
   * selection, the single commit's ref only has to be a feature, whether or not it is a branch.
   */
  protected boolean canIntegrateAny (final LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    final Repository3 repo = model.getSingleBranch();
    if (repo == null) {
      return false;
    }
    final GitFlowConfig config = repo.getStatusInfo();
    if (config == null) {
      return false;
    }
    final ViewMode selection = model.getStatusFilter();
    if (!selection.hasRefs()) {
      return true;
    }
    final CommitLogEntry entry = selection.getSingleCommit();
    if (entry == null) {
      return false;
    }
    return config.isFeature(entry.getRef());
  }

  protected void integrate (final LogModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    // Expects the single branch that both checks require.
    final Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
    final ViewMode selection = model.getStatusFilter();
    if (!selection.hasRefs()) {
      final RefName ref = repo.getHead();
      // A null head ends quietly, with nothing registered.
      if (ref == null) {
        return;
      }
      // Head case: toRef is the repository's upstream ref and no name is passed, so the dialog
      // description ends with "the current feature."
      this.runIntegrate(repo, ref, repo.getUpstreamRef(), null);
    }
    else {
      final CommitLogEntry entry = Preconditions.checkNotNull(selection.getSingleCommit());
      // Selected-commit case: toRef is the ref of the entry's parents, or null when there are
      // none, and the short name labels the feature branch in the dialog.
      final RefTarget refEntry = entry.getParents();
      this.runIntegrate(repo, entry.getRef(), (refEntry != null) ? refEntry.getRef() : null, entry.getShortName());
    }
  }

  private void runIntegrate (final Repository3 repo, final RefName fromRef, final RefName toRef, final String msg) {
    // Only the executor is registered here; the repository work happens when the executor runs.
    this.context.getOperationFilter().register(new IntegrateExecutor(this, repo, fromRef, toRef, msg));
  }

  @Override
  protected boolean include (final Ancestor ancestor) {
    return this.canIntegrate((LogModel) ancestor);
  }

  @Override
  protected boolean matchFiltered (final Object o) {
    return this.canIntegrateAny((LogModel) o);
  }

  @Override
  protected void handle (final Object o) {
    this.integrate((LogModel) o);
  }
}
