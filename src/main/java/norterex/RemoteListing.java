/*
 * Immutable pair of a raw item list and a flag telling whether it changed; the list is returned as
 * stored, not copied.
 */
package norterex;

import java.util.List;

public final class RemoteListing {
   private final List items;
   private final boolean changed;

   public RemoteListing(List items, boolean changed) {
      this.items = items;
      this.changed = changed;
   }

   public List getItems() {
      return this.items;
   }

   public boolean isChanged() {
      return this.changed;
   }
}
