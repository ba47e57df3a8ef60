/*
 * Passes each entry to the owner's visitor and ANDs the answer into result[0].
 */
package norterex;

class ResultCollector implements EntryHandler {
  final boolean[] result;
  final CallbackEntryHandler owner;

  ResultCollector(CallbackEntryHandler owner, boolean[] result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public boolean handle(GitLogEntry entry) throws ProcessException {
    // Once the flag is false, it stays false.
    this.result[0] &= this.owner.visitor.handle(entry);
    return this.result[0];
  }
}
