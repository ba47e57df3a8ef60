/*
 * Appends every entry the callback emits to its matcher's added list and never stops the walk.
 */
package norterex;

class PendingCollector implements EntryHandler {
  final OrderedMatcher owner;

  PendingCollector(OrderedMatcher matcher)  {
    this.owner = matcher;
  }

  @Override
  public boolean handle(GitLogEntry entry) {
    owner.added.add(entry);
    return true;
  }
}
