/*
 * "Refresh" menu item that runs a clean reload of the panel and then a no-op callback.
 */
package norterex;

class RefreshAction4 extends ActionItem {

   final CommitLogPanel owner;

   RefreshAction4(CommitLogPanel owner, String label) {
      super(label);
      this.owner = owner;
   }

   @Override
   protected void execute() {
      owner.refreshAndRun(true, AbstractCallbacks.NO_OP);
   }
}
