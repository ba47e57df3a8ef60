/*
 * A snapshot of commit items, selected items, stash entries and ref markers, plus a repository
 * configuration and an optional flow configuration. Items and selected items are copied at
 * construction, so later changes to the caller's lists do not show. The excluded and ignored lists
 * are kept by reference, so changes the caller makes to them stay visible through the getters.
 * Each list getter returns a read-only view.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SelectionState2 {
   private final List items;
   private final List selectedItems;
   private final List excludedItems;
   private final List ignoredItems;
   private final RepositoryConfig2 settings;
   private final GitFlowConfig owner;

   /**
    * All arguments except owner must be non-null, and each list is checked before any field is
    * set.
    */
   public SelectionState2(List items, List selectedItems, List excludedItems, List ignoredItems, RepositoryConfig2 settings, GitFlowConfig owner) {
      if (items == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (selectedItems == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (excludedItems == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else if (ignoredItems == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
      } else if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
      } else {
         // Stored as given, without a copy; the getters only wrap these lists.
         this.excludedItems = excludedItems;
         this.ignoredItems = ignoredItems;
         this.settings = settings;
         this.owner = owner;
         // The copies are taken after the null checks, so a null list fails with
         // IllegalArgumentException rather than a NullPointerException here.
         this.items = new ArrayList(items);
         this.selectedItems = new ArrayList(selectedItems);
      }
   }

   public List<CommitLogEntry> getItems() {
      // A read-only view of the copied list: callers cannot change it, and it does not follow the
      // caller's original list.
      return Collections.unmodifiableList(this.items);
   }

   public List getSelectedItems() {
      return Collections.unmodifiableList(this.selectedItems);
   }

   public List<StashEntry> getExcludedItems() {
      return Collections.unmodifiableList(this.excludedItems);
   }

   public List<RefMarker> getIgnoredItems() {
      return Collections.unmodifiableList(this.ignoredItems);
   }

   public RepositoryConfig2 getSettings() {
      RepositoryConfig2 settings = this.settings;
      if (settings == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return settings;
      }
   }

   /**
    * May be null, because the constructor does not check it.
    */
   public GitFlowConfig getOwner() {
      return this.owner;
   }
}
