/*
 * Callback that reapplies the view's current selection to the owner through OwnerPanel.applyState,
 * passing false.
 */
package norterex;

class ReloadAction implements Callback {
   final OwnerPanel owner;

   ReloadAction(OwnerPanel owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      OwnerPanel.applyState(this.owner, this.owner.view.getSelection(), false);
   }
}
