/*
 * Action titled "Edit Commit Message" that creates an EditMessageHelper in its constructor. It
 * hands both the availability check and the edit to that helper, passing the presenter's outgoing
 * state. The base class hides it unless there is a single selection. The base class also runs
 * perform only after the MQ and rebase extensions have been requested.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

public final class EditMessageAction extends AbstractCommitAction {

  private final AbstractMessageEditor helper;

  public EditMessageAction(ChangesPresenter changesPresenter,
                           ExtensionsRequest extensionsRequest,
                           MoveCommitSupport support, /*NotNull*/CommitViewFactory commitViewFactory,
                           WindowSettings appConstants) {
    super("Edit Commit Message", changesPresenter, extensionsRequest);
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (extensionsRequest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (support == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (commitViewFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (appConstants == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // The MoveCommitSupport argument becomes the helper's panel; the helper keeps this action as
    // its owner.
    this.helper = new EditMessageHelper(this, extensionsRequest, support, commitViewFactory, appConstants);
    // attach is called only after the helper is fully built and assigned to the field.
    this.helper.attach(this);
  }

  @Override
  protected boolean isApplicable(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Called by the base class only after it has confirmed there is a single selection.
    return this.helper.canEdit(changesPresenter.getOutgoingState());
  }

  @Override
  protected void perform(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Runs from the CommitCallback once requireExtensions has run it, not straight from the menu
    // click.
    this.helper.edit(changesPresenter.getOutgoingState());
  }
}
