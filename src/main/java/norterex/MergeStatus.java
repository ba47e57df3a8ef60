/*
 * A status entry with a label, an enabled flag and a timestamp; its title is its label, and it
 * creates no component.
 */
package norterex;

public interface MergeStatus extends Status, ExecutableItem {
   String getLabel();

   boolean isEnabled();

   long getTimestamp();

   /** Drawn as text, by its renderer. */
   @Override
   default CellContext createComponent() {
      return null;
   }

   @Override
   default String getTitle() {
      return getLabel();
   }
}
