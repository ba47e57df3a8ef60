/*
 * Action that refreshes the owner panel's account list through its model controller and does
 * nothing else.
 */
package norterex;

class EditCallback extends AbstractAction {
   final HostingProvidersPanel owner;

   EditCallback(final HostingProvidersPanel owner) {
      this.owner = owner;
   }

   @Override
   protected void execute() {
      this.owner.accountModel.getController().refresh();
   }
}
