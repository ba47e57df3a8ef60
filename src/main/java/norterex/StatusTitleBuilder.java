/*
 * Rebuilds the panel title from the loader's state and does nothing while the rows report ready.
 * The pending count and status text are read together under the loader lock, so the title matches
 * one consistent state.
 */
package norterex;

import com.miratra.core.gui.NoOpTracker;

class StatusTitleBuilder implements Runnable {
   final AbstractViewPanel rows;
   final NoOpTracker titleSetter;
   final GraphNodeLoader owner;

   StatusTitleBuilder(GraphNodeLoader owner, AbstractViewPanel rows, NoOpTracker titleSetter) {
      this.owner = owner;
      this.rows = rows;
      this.titleSetter = titleSetter;
   }

   @Override
   public void run() {
      if (this.rows.isReady()) {
         ;
      } else {
         int pending;
         String status;
         synchronized(this.owner) {
            pending = this.owner.pendingCount;
            status = this.owner.statusText;
         }

         StringBuilder builder = new StringBuilder();
         builder.append(LogLabels.getCommitsLabel());
         builder.append(" (");
         // Example: with 2 jobs pending and status text set, the title is the label plus the
         // status in brackets; with 0 pending or no status, it is the label plus, for example, 42
         // for 42 visible rows.
         if (pending > 0 && status != null) {
            builder.append(status);
         } else {
            builder.append(this.rows.getVisibleItems().size());
         }

         builder.append(")");
         this.titleSetter.setTitle(builder.toString());
      }
   }
}
