package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.merge.MergeResult;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of the built-in conflict solver: the left and the right version of a conflicted file
 * beside the merged result, which the user edits. It holds what the solver's window works with:
 * the conflict handling, the resolve that follows the solving, and the view and text settings.
 */
final class ConflictSolveView implements PageSettings {

  @NotNull
  final ConflictPolicy workspace;
  @NotNull
  final ConflictAction action;
  @NotNull
  final ViewSettings viewSettings;
  final ViewPresentation presentation;
  final ResultHandler resultHandler;
  final MergeFrameSettings commandRunner;
  @NotNull
  final SettingsAdapter settingsAdapter;
  @NotNull
  final Settings2 settings;

  @Nullable
  private ConflictView view;

  ConflictSolveView(@NotNull ConflictPolicy workspace, @NotNull ConflictAction action, @NotNull ViewSettings viewSettings, ViewPresentation presentation, ResultHandler resultHandler, MergeFrameSettings commandRunner, @NotNull SettingsAdapter settingsAdapter, @NotNull Settings2 settings) {
    this.workspace = workspace;
    this.action = action;
    this.viewSettings = viewSettings;
    this.presentation = presentation;
    this.resultHandler = resultHandler;
    this.commandRunner = commandRunner;
    this.settingsAdapter = settingsAdapter;
    this.settings = settings;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    view = new ConflictView(parent);
    return view.getControl();
  }

  /**
   * The sides come from the merge's sequences (base, left, right). A load failure is reported and
   * leaves the panes as they were.
   */
  @Override
  public void showResult(@NotNull MergeResult result, @NotNull String leftName, @NotNull String rightName, @NotNull String mergedName, @NotNull ContentSource source, @NotNull Revision2 revision) {
    final ConflictView conflictView = view;
    if (conflictView == null) {
      throw new IllegalStateException("The conflict solver's controls have not been created.");
    }
    try {
      final InputStreamSupplier mergedSource = revision instanceof ContentRevision && ((ContentRevision) revision).getSource() != null ? ((ContentRevision) revision).getSource() : source.getSource().getSource();
      final String merged = mergedSource != null ? read(revision, mergedSource) : "";
      conflictView.load(leftName, getText(result, 1), mergedName, merged, rightName, getText(result, 2));
    } catch (IOException e) {
      Dialogs.showError("Conflict Solver", "The merged file could not be loaded.", e.getMessage(), false, null);
    }
  }

  @NotNull
  private static String getText(@NotNull MergeResult result, int index) {
    final RawText text = (RawText) result.getSequences().get(index);
    return text.getString(0, text.size(), false);
  }

  @NotNull
  private static String read(@NotNull Revision2 revision, @NotNull InputStreamSupplier supplier) throws IOException {
    final StringWriter text = new StringWriter();
    try (Reader reader = revision.openReader(supplier)) {
      final char[] buffer = new char[8192];
      for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
        text.write(buffer, 0, count);
      }
    }
    return text.toString();
  }
}
