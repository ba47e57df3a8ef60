/*
 * Base for tasks that process a list with an ActionSink; onFinished is an optional no-op hook.
 */
package norterex;

import com.miratra.core.gui.ActionSink;
import java.util.List;

public abstract class ListTask {
   public abstract void process(List items, ActionSink context);

   protected ListTask() {
   }

   public void onFinished() {
   }
}
