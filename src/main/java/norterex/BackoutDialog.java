package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.Resources;
import com.miratra.core.gui.WindowSupport;

/**
 * Provides a backout dialog.
 */
final class BackoutDialog extends AbstractOperationDialog {

  private RevisionId selectedRevision;

  /**
   * Creates a new backout dialog.
   *
   * @param query The revision locator.
   * @param resolvers Provides resolvers to resolve node data to actions.
   * @param context The dialog action context.
   */
  public BackoutDialog(ChangeHandle query, RepositoryContext controller, Resources shortcuts,
                       LogRootSettingsProvider resolvers, ActionContext context) {
    super(LocatorCache.of(query), BackoutStrings.getTitle(), BackoutStrings.getDescription(),
            DvcsIcons.getReverseMergeIcon(), controller, resolvers.getContext(), context);
    if (shortcuts == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (resolvers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // Preferred size is read from the "hg.backout" resource, with 700 passed as the default.
    this.setSize(new Point(shortcuts.get("hg.backout", 700), SWT.DEFAULT));
    this.setTitle(BackoutStrings.getRevertName());

    // The field label is set before the selection is refreshed.
    this.setDescription(BackoutStrings.getRevertDescription());

    this.getSelection().refresh();
  }


  /**
   * Validation fails unless exactly one revision is selected.
   */
  @Override
  protected void fillHelp(HistoryPanel selection) throws InvalidFileException {
    selection.validateSelection("Select exactly one revision to backout.");
  }


  @Override
  protected Control createControl(Composite frame) {
    if (frame == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite panel = WindowSupport.createComposite(frame);

    // Create body
    Composite body = this.createInputArea(panel);

    // Add options
    this.attach(this.listener);

    // Layout panel
    GridLayoutHelper layout = GridLayoutHelper.of(panel);
    layout.expand();
    layout.compact();
    layout.add(body, 0, 0);
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }


  /**
   * Stores the selected commit before the base onOk, which closes only while one is selected.
   */
  @Override
  protected void onOk() {
    final RevisionTarget selected = this.getSelection().getSelected();
    if (selected != null) {
      this.selectedRevision = selected.getCommit();
    }
    super.onOk();
  }


  /**
   * Valid only after onOk. Before that, it throws IllegalStateException.
   */
  public RevisionId getRevision() {
    RevisionId revision = this.selectedRevision;
    if (revision == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return revision;
  }
}
