/*
 * Posted by ConflictPanel.setProgress: it passes the range to the panel's presenter, then updates
 * it on the SWT thread.
 */
package norterex;

class RangeSelectTask implements Runnable {
   final ConflictPanel owner;
   final long from;
   final long to;

   RangeSelectTask(ConflictPanel owner, long from, long to) {
      this.owner = owner;
      this.from = from;
      this.to = to;
   }

   @Override
   public void run() {
      this.owner.presenter.setProgress(this.from, this.to);
      this.owner.presenter.update();
   }
}
