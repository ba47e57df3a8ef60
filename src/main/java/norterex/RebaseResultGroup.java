/*
 * Runs the handlers collected by RebaseOpenCallback one after another, in list order, all with the
 * same action context. An exception from one handler stops the ones after it.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class RebaseResultGroup implements ActionHandler {
  final List results;
  final RebaseOpenCallback owner;

  RebaseResultGroup(RebaseOpenCallback rebaseOpenCallback, List results) {
    owner = rebaseOpenCallback;
    this.results = results;
  }

  public void run(ActionContext actionContext) {
    if(actionContext == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    final Iterator i = results.iterator();

    while(i.hasNext()) {
      final ActionHandler ah = (ActionHandler)i.next();

      ah.run(actionContext);
    }
  }
}
