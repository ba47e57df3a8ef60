/*
 * Subclasses supply the page; open shows it, records its answer through onStep and returns the
 * recorded value.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the page that the subclass makes, on the SWT thread and waiting for it from any thread,
 * and hands the answer it was closed with to {@link #onStep(int)} before returning it.
 */
abstract class PageHolder {
   private int step = Dialogs.CANCELLED;

   @NotNull
   protected abstract Dialog createPage();

   public int open() {
      return (Integer) SwtThreads.callInSwtThread(() -> {
         // open returns the field, not the page's raw answer. An onStep override must therefore
         // call super for the answer to come back; otherwise the prior value, at first CANCELLED,
         // is returned.
         onStep(createPage().open());
         return step;
      });
   }

   /**
    * Told the answer the page was closed with; subclasses read the page's other choices here.
    */
   public void onStep(int step) {
      this.step = step;
   }
}
