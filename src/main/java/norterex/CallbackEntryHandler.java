/*
 * Adapts a WalkCallback into an EntryHandler: each log entry is walked with a ResultCollector that
 * wraps this handler and the shared result cell, and the walk's own answer is returned.
 */
package norterex;

class CallbackEntryHandler implements EntryHandler {
  private final WalkCallback walker;
  final EntryHandler visitor;

  public CallbackEntryHandler(WalkCallback walker, EntryHandler visitor) {
    this.walker = walker;
    this.visitor = visitor;
  }

  @Override
  public boolean handle(GitLogEntry entry) throws ProcessException {
    // An array lets ResultCollector AND each visitor result into shared state; the walk's return
    // value then replaces it.
    boolean[] result = new boolean[]{true};
    result[0] = this.walker.walk(entry, new ResultCollector(this, result));
    return result[0];
  }
}
