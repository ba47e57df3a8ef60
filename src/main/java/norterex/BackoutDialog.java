package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.Resources;
import com.miratra.core.gui.WindowSupport;

/**
 * Provides a backout dialog.
 */
final class BackoutDialog extends RevisionDialogBase {

  private ObjectId2 selectedRevision;

  /**
   * Creates a new backout dialog.
   *
   * @param query The revision locator.
   * @param resolvers Provides resolvers to resolve node data to actions.
   * @param context The dialog action context.
   */
  public BackoutDialog(ChangeHandle query, RepositoryContext controller, Resources shortcuts,
                       ContextProvider4 resolvers, ActionContext context) {
    super(LocatorCache.forHandle(query), BackoutStrings.getTitle(), BackoutStrings.getDescription(),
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
    this.setPreferredSize(shortcuts.get("hg.backout", 700));
    this.setHelpText(BackoutStrings.getHelpText());

    // The field label is set before the selection is refreshed.
    this.getRevisionField().setText(BackoutStrings.getLabel());

    this.getSelection().refresh();
  }


  /**
   * Validation fails unless exactly one revision is selected.
   */
  @Override
  protected void validate(HistoryPanel selection) throws InvalidFileException {
    selection.validateSelection("Select exactly one revision to backout.");
  }


  @Override
  protected Control createControl(Composite frame) {
    if (frame == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite panel = WindowSupport.createComposite(frame);

    // Create body
    Composite body = this.createBody(panel);

    // Add options
    this.addOptions(this.options);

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
   * Stores the selected commit before the base init. If nothing is selected, checkNotNull fails.
   */
  @Override
  protected void init() {
    this.selectedRevision = ((RevisionTarget)Preconditions.checkNotNull(this.getSelection().getSelected())).getCommit();
    super.init();
  }


  /**
   * Valid only after init. Before that, it throws IllegalStateException.
   */
  public ObjectId2 getRevision() {
    ObjectId2 revision = this.selectedRevision;
    if (revision == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return revision;
  }
}
