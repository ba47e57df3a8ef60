/*
 * When run, switches the callback off if the dialog was confirmed, then closes the owning view
 * with the flag given at construction.
 */
package norterex;

class ConditionalFlagAction extends AbstractAction {
  final ConfirmDialog target;
  final Toggleable callback;
  final boolean enabled;
  final RepositoryView2 owner;

  ConditionalFlagAction(RepositoryView2 owner, ConfirmDialog target, Toggleable callback, boolean enabled) {
	this.owner = owner;
    this.target = target;
    this.callback = callback;
    this.enabled = enabled;
  }

  @Override
  protected void execute() {
    if (target.isConfirmed()) {
      callback.setEnabled(false);
    }
    // The close runs whether or not the dialog was confirmed.
    owner.doClose(enabled);
  }
}
