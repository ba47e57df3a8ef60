/*
 * Shows a revision list built from a change query, plus a checkbox to throw away local changes.
 * fillHelp has the history panel validate the selection. onOk stores the selected target's commit
 * and the checkbox state, which UpdateJob then reads through getRevision and isDiscardRequested.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class UpdateToRevisionDialog extends AbstractOperationDialog {

  private CheckBox discardBox;
  /**
   * Set only in onOk; until then getRevision throws rather than return null.
   */
  private RevisionId revision;
  private boolean discardRequested;

  public UpdateToRevisionDialog(ChangeHandle query,
                                RepositoryContext context,
                                DialogFactory dialogFactory,
                                @NotNull ActionContext dialogOwner) {
    // The title and description passed here are replaced by the UpdateTexts values below.
    super(LocatorCache.create(query), UpdateStrings.getTitle(), UpdateStrings.getUpdateDescription(), null, context, null, dialogOwner);
    // The size comes from the dialog factory's "hg.update" entry, with 700 passed along.
    this.setSize(dialogFactory.getSize("hg.update", 700));
    this.setTitle(UpdateTexts.getName());
    this.setDescription(UpdateTexts.getDescription());
    this.pack();
  }

  @Override
  protected void fillHelp(HistoryPanel panel) throws InvalidFileException {
    panel.validateSelection("Select exactly one revision to update to.");
  }

  @Override
  protected Control createControl(@NotNull Composite composite) {
    Composite c = WindowSupport.createComposite(composite);
    this.discardBox = new CheckBox("Throw away local changes", c);
    Composite revisionPanel = this.createInputArea(c);
    // The checkbox and the attached input area both report to the dialog's listener.
    this.discardBox.addListener(this.listener);
    this.attach(this.listener);
    GridLayoutHelper builder = GridLayoutHelper.create(c);
    builder.margins();
    builder.fill();
    builder.newRow();
    builder.column();
    builder.add(revisionPanel, 0, 0);
    builder.add(this.discardBox, 2, 0);

    if (c == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return c;
    }
  }

  @Override
  protected void onOk() {
    // The checkbox is read first; the revision then comes from the single selected RevisionTarget.
    this.discardRequested = this.discardBox.isSelected();
    // fillHelp ensures a selection exists; a null here fails with a NullPointerException.
    RevisionTarget target = (RevisionTarget) Preconditions.checkNotNull(this.getSelection().getSelected());
    this.revision = target.getCommit();
    super.onOk();
  }

  /**
   * Valid only after onOk(); before that it throws instead of returning null.
   */
  public RevisionId getRevision() {
    RevisionId revision = this.revision;
    if (revision == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return revision;
    }
  }

  /**
   * False until onOk runs; after that it holds the checkbox state at the moment OK was pressed.
   */
  public boolean isDiscardRequested() {
    return this.discardRequested;
  }
}
