/*
 * Mirrors the start and finish of a background job in the owner panel's UI: the branch holder's
 * loading state, the busy indicator and the progress handle's busy flag. Both events must arrive
 * on the SWT thread, which each handler checks before touching any widget.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class BusyIndicatorListener implements BackgroundListener {
   final ProgressHandle callback;
   final OwnerPanel owner;

   BusyIndicatorListener(OwnerPanel owner, ProgressHandle callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void onStarted() {
      SwtThreads.checkSwtThread();
      // Begin only acts when neither the owner nor the branch holder is busy, so a second begin is
      // ignored.
      if (!this.owner.isBusy() && !this.owner.branchHolder.isBusy()) {
         this.owner.branchHolder.setLoading(true);
         // This text replaces the indicator's default label while the job runs.
         this.owner.busyIndicator.show("Please wait");
         this.callback.setBusy(true);
      }
   }

   @Override
   public void onFinished() {
      SwtThreads.checkSwtThread();
      // The indicator is hidden whenever the holder is busy. The flags are cleared only once the
      // owner is no longer busy.
      if (this.owner.branchHolder.isBusy()) {
         this.owner.busyIndicator.hide();
         if (!this.owner.isBusy()) {
            this.owner.branchHolder.setLoading(false);
            this.callback.setBusy(false);
         }
      }
   }
}
