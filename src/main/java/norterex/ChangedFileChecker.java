/*
 * Marks changed[0] when any diff entry's path string matches the matcher, and checks for
 * cancellation after each entry by throwing ProcessCancelledException.
 */
package norterex;

import lombok.SneakyThrows;

final class ChangedFileChecker implements DiffConsumer {

   final boolean[] changed;
   final StringMatcher accumulator;
   final CancelToken cancel;

   ChangedFileChecker(boolean[] changed, StringMatcher accumulator, CancelToken cancel) {
      this.changed = changed;
      this.accumulator = accumulator;
      this.cancel = cancel;
   }

   @Override
   @SneakyThrows
   public void accept(DiffEntry2 entry) {
      changed[0] |= accumulator.matches(entry.getPath().asString());
      if (cancel.isCancelled()) {
         throw new ProcessCancelledException();
      }
   }
}
