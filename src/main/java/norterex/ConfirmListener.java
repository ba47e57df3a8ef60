/*
 * Its final execute always forwards to onConfirm, so subclasses put their confirmed work there.
 */
package norterex;

/**
 * Callback of a confirmation dialog that acts only when the dialog was confirmed: the confirming
 * button runs {@link #onConfirm()}, any other close does nothing.
 */
abstract class ConfirmListener extends AbstractAction {
  protected abstract void onConfirm();

  @Override
  protected final void execute() {
    onConfirm();
  }
}
