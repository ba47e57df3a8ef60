/*
 * Value object pairing an optional author revision with a list of entries, with equality and
 * hashing over both fields. EMPTY is the shared instance with no author and no entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommitFilterSet {

   public CommitFilterSet(RevisionId author, List entries) {
      if (entries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.author = author;
         // The entries are copied, so later changes to the caller's list cannot change this set's
         // equality or hash.
         this.entries = new ArrayList<>(entries);
      }
   }

   @Override
   public int hashCode() {
      // A null author contributes 0, so a set with no author hashes to the entries' list hash
      // alone.
      return (this.author != null ? this.author.hashCode() : 0) ^ this.entries.hashCode();
   }

   @Override
   public boolean equals(Object second) {
      // The classes are compared exactly, so a subclass instance never equals a base instance even
      // when the fields match.
      if (second != null && second.getClass() == this.getClass()) {
         CommitFilterSet other = (CommitFilterSet)second;
         return ObjectUtil.equal(this.author, other.author) && ObjectUtil.equal(this.entries, other.entries);
      } else {
         return false;
      }
   }

   public RevisionId getAuthor() {
      return this.author;
   }

   public List getEntries() {
      List r = Collections.unmodifiableList(this.entries);
      if (r == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return r;
      }
   }

   private final List entries;
   private final RevisionId author;
   public static final CommitFilterSet EMPTY = new CommitFilterSet(null, Collections.emptyList());
}
