/*
 * No-op CommitFilterProvider that serves as CommitFilterProvider.NONE. It is never active, draws
 * nothing, handles no clicks, keys or events, and returns empty filter lists. It still rejects
 * null object arguments with IllegalArgumentException, so callers must pass non-null values even
 * to this instance.
 */
package norterex;

import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MenuBuilder;
import java.util.Collections;
import java.util.List;
import org.eclipse.swt.graphics.GC;

final class NoCommitFilter implements CommitFilterProvider {

   @Override
   public List filterFor(RevisionId commit) {
      if (commit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The shared empty list is immutable, so adding to it throws
         // UnsupportedOperationException.
         List r = Collections.emptyList();
         if (r == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return r;
         }
      }
   }

   public List filterForNode(SelectionState node) {
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List r = Collections.emptyList();
         if (r == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return r;
         }
      }
   }

   @Override
   public boolean isActive() {
      return false;
   }

   @Override
   public boolean paint(int x, int y, ListItem cell, GC gc) {
      // Returns false without using any argument, including a null cell or GC.
      return false;
   }

   @Override
   public boolean canHandle(ListItem nodeCell) {
      if (nodeCell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return false;
      }
   }

   @Override
   public boolean handleClick(ListItem col, MarkdownBuffer buffer) {
      if (col == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (buffer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return false;
      }
   }

   @Override
   public boolean handleKey(ListItem cell, MenuBuilder builder) {
      if (cell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return false;
      }
   }

   @Override
   public boolean handleEvent(Object item, int lineOffset, MenuBuilder builder) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return false;
      }
   }

   @Override
   public List collectFor(Object item) {
      // A non-SelectionState argument throws ClassCastException. A null passes the cast and is
      // then rejected by filterForNode.
      return this.filterForNode((SelectionState)item);
   }

}
