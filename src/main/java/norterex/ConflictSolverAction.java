/*
 * Enables the conflict-solver action when the selection is non-empty and its single state is
 * conflicted. On execution it registers a ConflictSolverOpener for the selected file with the
 * context's operation filter; the static openConflictSolver performs the same registration for
 * callers that already hold a file.
 */
package norterex;

/**
 * Action for solving conflicts
 */
public final class ConflictSolverAction extends RepositoryOperations2 {

  public static void openConflictSolver(final RepositoryFile pFile,
                                        final CommandSetMarker pContext,
                                        final CompareViewFactory pSolverFactory) {
    // Only registers the opener; nothing is opened in this call.
    pContext.register(new ConflictSolverOpener(pFile, pContext, pSolverFactory));
  }

  private final CompareViewFactory solverFactory;

  public ConflictSolverAction(final LogModel pModel,
                              final CompareViewFactory pSolverFactory,
                              final AppliedContext pContext) {
    super(pModel, pContext);
    solverFactory = pSolverFactory;
    pModel.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return isEnabled((LogModel) model);
  }

  protected boolean isEnabled(final LogModel pModel) {
    if (pModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final ChangeCollection files = pModel.getFileSelection();
    if (files.isEmpty()) {
      return false;
    }

    return files.getSingleState() == GitFileStatusType.conflicted;
  }

  @Override
  protected void handle(Object model) {
    perform((LogModel) model);
  }

  protected void perform(final LogModel pModel) {
    if (pModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // perform does not repeat the conflicted-state check, which lives only in isEnabled.
    final RepositoryFile entry = pModel.getFileSelection().getSingleFile();
    openConflictSolver(entry, context.getOperationFilter(), solverFactory);
  }
}
