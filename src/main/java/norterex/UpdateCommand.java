/*
 * Action in the changes view that is offered only when the presenter reports a single selected
 * working copy. On selection it opens an UpdateToRevisionDialog for that working copy. When the
 * dialog is accepted, an UpdateJob queues the update. The caption is fixed when the action is
 * built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.DialogFactory;

public final class UpdateCommand extends ExtensionAwareAction {

  private final RepositoryContext context;
  private final DialogFactory dialogFactory;

  public UpdateCommand(@NotNull ChangesPresenter model,
                       @NotNull RepositoryContext context,
                       @NotNull DialogFactory dialogFactory,
                       @NotNull ExtensionsRequest request) {
    super(model, request);
    this.context = context;
    this.dialogFactory = dialogFactory;
    model.addListener(this);
    // Goes to the superclass directly, because this class's own setText ignores every later call.
    super.setText(UpdateTexts.getCaption());
  }

  // Keeps the caption set in the constructor.
  @Override
  public void setText(String title) {
  }

  protected boolean hasSelection(@NotNull ChangesPresenter presenter) {
    WorkingCopy workingCopy = presenter.getSingleSelected();
    return workingCopy != null;
  }

  protected void openUpdateDialog(@NotNull ChangesPresenter presenter) {
    WorkingCopy workingCopy = (WorkingCopy) Preconditions.checkNotNull(presenter.getSingleSelected());
    ActionContext dialogOwner = this.request.getActionContext();
    // Returns early, opening no dialog, when checkRepositoryNotEmpty returns false.
    if (!checkRepositoryNotEmpty(workingCopy, dialogOwner)) {
      return;
    }
    final Cache queue = request.getCache();
    ChangeHandle query = workingCopy.createQuery();
    UpdateToRevisionDialog updateDialog = new UpdateToRevisionDialog(query, this.context, this.dialogFactory, dialogOwner);
    // UpdateJob reads the revision and discard choice from this dialog, so it depends on the
    // dialog's onOk having stored them.
    updateDialog.open(new UpdateJob(this, updateDialog, queue, workingCopy));
  }

  @Override
  protected boolean include(Ancestor ancestor) {
    // Ancestors passed in are cast to ChangesPresenter; any other type throws ClassCastException.
    return hasSelection((ChangesPresenter) ancestor);
  }

  @Override
  protected void onItemSelected(Object o) {
    openUpdateDialog((ChangesPresenter) o);
  }
}
