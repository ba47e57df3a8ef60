/*
 * Tests one commit against a single StringMatcher across several fields, each enabled by a flag
 * fixed at construction. accept returns true at the first enabled field that matches and false
 * when none match or no flag is set. The cheap in-memory checks run before the history and diff
 * checks, which also take the repository and cancel token and may throw Cancellation or
 * ProcessException.
 */
package norterex;

import java.util.Set;

class ItemFilter implements RevisionFilter {

   ItemFilter(
      RefFilterState owner,
      boolean checkSet,
      StringMatcher listCheck,
      boolean checkPeople,
      boolean checkText,
      boolean checkMessage,
      boolean checkDetails,
      boolean checkHistory,
      boolean checkDiff
   ) {
      this.owner = owner;
      this.checkSet = checkSet;
      this.listCheck = listCheck;
      this.checkPeople = checkPeople;
      this.checkText = checkText;
      this.checkMessage = checkMessage;
      this.checkDetails = checkDetails;
      this.checkHistory = checkHistory;
      this.checkDiff = checkDiff;
   }

   @Override
   public boolean accept(
      final GitLogEntry entry,
      final Set names,
      final LocalRepository2 repository,
      final CancelToken ct
   ) throws Cancellation, ProcessException {
      // All four arguments are rejected when null, even when every flag is off.
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (names == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (ct == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (checkSet && RefFilterState.matchesAny(names, this.listCheck)) {
         return true;
      } else if (checkPeople && RefFilterState.matchesEither(entry.getAuthor(), entry.getCommitter(), this.listCheck)) {
         return true;
      } else if (checkText && RefFilterState.matchesEither(entry.getSubject(), entry.getBody(), this.listCheck)) {
         return true;
      } else if (checkMessage && FilterPanel.matches(entry.getMessage(), this.listCheck)) {
         return true;
      } else if (checkDetails && FilterPanel.matches(entry.getDetails().getSha(), this.listCheck)) {
         return true;
      } else if (checkHistory && RefFilterState.matchesHistory(entry, repository, this.listCheck, ct)) {
         return true;
      } else {
         // This is reached only when every earlier enabled check failed. With checkDiff off, the
         // result is false.
         return checkDiff && RefFilterState.matchesDiff(entry, repository, this.listCheck, ct);
      }
   }

   final boolean checkSet;
   final StringMatcher listCheck;
   final boolean checkPeople;
   final boolean checkText;
   final boolean checkMessage;
   final boolean checkDetails;
   final boolean checkHistory;
   final boolean checkDiff;
   final RefFilterState owner;
}
