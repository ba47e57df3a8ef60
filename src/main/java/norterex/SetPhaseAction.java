/*
 * Dialog for choosing a commit's phase among public, draft and secret. It opens with the commit's
 * current phase selected and warns inline whenever a public commit would become draft or secret.
 * On OK it stores the selection in phase, except that a public downgrade first needs confirmation
 * and stores nothing unless the user accepts. Callers read the result through getPhase.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SetPhaseAction extends AbstractDialog implements CommitValidator {
  private RadioButton publicButton;
  private RadioButton draftButton;
  private RadioButton secretButton;

  /**
   * Holds the commit's current phase until onOk() replaces it with the radio selection.
   */
  CommitDetails phase;


  public SetPhaseAction(@NotNull CommitDetails details, @NotNull ActionContext adapter) {
    super(268437616, "Set phase of commit", "Select the name " + "'phase'" + " for the current commit.", adapter);
    this.phase = details;

    setTitle("Change Phase");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite papa) {
    Composite layoutHelper = WindowSupport.createComposite(papa);

    RadioGroup buttonGroup = new RadioGroup();
    this.publicButton = new RadioButton("Public (commit is known to other users as well)", buttonGroup, layoutHelper);
    this.draftButton = new RadioButton("Draft (local commit, will be made public on next push)", buttonGroup, layoutHelper);
    this.secretButton = new RadioButton("Secret (local commit, won't be shared with others)", buttonGroup, layoutHelper);

    // Any phase other than secret or draft must be public, or checkArgument throws.
    if(this.phase == CommitDetails.SECRET) {
      secretButton.select();
    } else if(this.phase == CommitDetails.DRAFT) {
      draftButton.select();
    } else {
      Preconditions.checkArgument(this.phase == CommitDetails.PUBLIC);
      publicButton.select();
    }

    getBinder().bind(publicButton, this);
    getBinder().bind(draftButton, this);
    getBinder().bind(secretButton, this);

    GridLayoutHelper layout = GridLayoutHelper.create(layoutHelper);
    layout.init();

    layout.spacer();
    layout.nextRow();

    layout.spacer();
    layout.nextRow();

    layout.spacer();

    layout.place(publicButton, 0, 0, 1, 1);
    layout.place(draftButton, 2, 0, 1, 1);
    layout.place(secretButton, 4, 0, 1, 1);

    return layoutHelper;
  }

  @Override
  public void validate(@NotNull CommandEvent v) {
    CommitDetails selected = getSelectedPhase();

    // Only a move away from public warns; for example, draft to secret or secret to public clears
    // the message.
    if(this.phase == CommitDetails.PUBLIC && selected != CommitDetails.PUBLIC) {
      setMessage("Changing a commit from \'public\' to \'" + selected.toString() + "\' may cause confusion for other users.");
    } else {
      setMessage((String)null);
    }

  }

  @Override
  protected void onOk() {
    CommitDetails selected = getSelectedPhase();

    if(this.phase == CommitDetails.PUBLIC && selected != CommitDetails.PUBLIC) {
      (new ConfirmDialog(getShell(), "Do you really want to change the phase of a public commit?", "Changing a commit from \'public\' to \'" + selected.toString() + "\' may cause confusion for other users.", "Change", true, (String)null, getActionContext())).show(new AbstractAction() {
        protected void execute() {
          // Assigned only once the user confirms, so cancelling leaves the original phase in
          // place.
          phase = selected;
          // Qualified super call, because a plain super.onOk() inside the anonymous class would
          // refer to AbstractAction.
          SetPhaseAction.super.onOk();
        }
      });
    } else {
      // A non-public original, or a public commit that stays public, is stored without asking.
      this.phase = selected;
      super.onOk();
    }
  }

  public CommitDetails getPhase() {
    return this.phase;
  }

  private CommitDetails getSelectedPhase() {
    // With no button selected the stored phase is returned, so validate and onOk then see no
    // change.
    return this.publicButton.isSelected()?CommitDetails.PUBLIC:(this.draftButton.isSelected()?CommitDetails.DRAFT:(this.secretButton.isSelected()?CommitDetails.SECRET:this.phase));
  }


}
