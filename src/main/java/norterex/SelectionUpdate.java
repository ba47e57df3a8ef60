/*
 * Repaints the owner's view only while the view reports it is not ready; a ready view is left
 * untouched.
 */
package norterex;

class SelectionUpdate implements Runnable {
   final SelectionListener listener;

   SelectionUpdate(SelectionListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      if (!this.listener.owner.view.isReady()) {
         this.listener.owner.view.repaint();
      }
   }
}
