/*
 * Action that closes the owning view with the flag fixed at construction, with no dialog check.
 */
package norterex;

class SetFlagAction extends AbstractAction {
  final boolean enabled;
  final RepositoryView2 owner;

  SetFlagAction(RepositoryView2 owner, boolean enabled) {
	this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  protected void execute() {
    owner.doClose(enabled);
  }
}
