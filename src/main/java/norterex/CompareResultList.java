/*
 * Runs each held handler in list order with the same context, so an empty list does nothing;
 * MultiFileCompare returns one of these.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CompareResultList implements ActionHandler {
  final List<ActionHandler> results;

  CompareResultList(final List<ActionHandler> results) {
    this.results = results;
  }

  @Override
  public void run(@NotNull final ActionContext callback) {
    for (final ActionHandler result : results)
      result.run(callback);
  }
}
