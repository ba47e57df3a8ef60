/*
 * Maps the base action's execute and cancel paths onto onYes and onNo. Both overrides are final,
 * so subclasses supply only the two answers.
 */
package norterex;

/**
 * The answer to a yes/no question dialog: the confirming button runs {@link #onYes()}, the other
 * button, like closing the dialog, {@link #onNo()}.
 */
abstract class AnswerCallback extends AbstractAction {
  protected abstract void onYes();

  protected abstract void onNo();

  @Override
  protected final void execute() {
    onYes();
  }

  @Override
  protected final void onCancel() {
    onNo();
  }
}
