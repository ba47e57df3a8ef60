/*
 * An action over a LogModel's file selection, registered as the model's listener when constructed.
 * include enables it only when every selected file is in one of the tracked states. handle filters
 * the selection by the same states into per-repository paths and runs an AssumeUnchangedOperation
 * through the context's operation filter, labelled "Assume Unchanged". The operation reads each
 * index entry's flag through isFlagSet and writes it through setFlag.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Toggle 'Assume Unchanged' of the Local menu: sets the assume-unchanged flag on the selected
 * tracked files in the index of each repository, or clears it where all of them have it.
 */
final class AssumeUnchangedAction extends RepositoryOperations2<LogModel> {

  /**
   * The states that count as tracked: missing, modified, as-head, plus KNOWN_SET. A selection with
   * any file outside this union disables the action.
   */
  private static final Set trackedStates = StatusCode.union(StatusCode.setOf(StatusCode.MISSING, StatusCode.MODIFIED, StatusCode.AS_HEAD), StatusCode.KNOWN_SET);

  AssumeUnchangedAction(@NotNull LogModel model, @NotNull AppliedContext context) {
    super(model, context);
    // Registers this action with the model, so the model can notify it.
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return ((LogModel) model).getFileSelection().hasOnlyStates(trackedStates);
  }

  @Override
  protected void handle(Object model) {
    // Filtering again with the same states keeps only the tracked files, grouped by repository.
    final RepositorySet selected = ChangeList2.fromSource(((LogModel) model).getFileSelection(), new MatchingStateFilter(null, trackedStates, null, false)).toPaths();
    context.getOperationFilter().execute(new AssumeUnchangedOperation(selected.values()), new PrefixFilter("Assume Unchanged"));
  }

  /**
   * Sets or clears the assume-unchanged index flag, the index entry's first flag.
   */
  private static final class AssumeUnchangedOperation extends IndexFlagOperation {
    AssumeUnchangedOperation(@NotNull Collection entries) {
      super(entries, "assume-unchanged");
    }

    @Override
    protected boolean isFlagSet(@NotNull IndexRecord entry) {
      // The assume-unchanged state is read from the entry's isPartial flag.
      return entry.isPartial();
    }

    @Override
    protected void setFlag(@NotNull List files, boolean assumeUnchanged, LocalRepository repository, OutputListener monitor) throws ProcessException {
      // All files of one repository go to a single index update command, with its output sent to
      // the monitor.
      repository.createIndexUpdateCommand().setAssumeUnchanged(files, assumeUnchanged, monitor);
    }
  }
}
