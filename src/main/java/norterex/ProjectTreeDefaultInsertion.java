/*
 * Stateless marker kept in the persisted project tree. write and read do nothing, so only its
 * presence and its place among its siblings carry meaning. ProjectTreeRoot skips it when listing
 * projects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The place in the project tree where new projects are inserted. It has no values of its own: its
 * position among its parent's children is what it stands for.
 */
final class ProjectTreeDefaultInsertion implements Persistable {
   /**
    * Each call makes a new marker, and the private constructor leaves this the only way to get
    * one.
    */
   static ProjectTreeDefaultInsertion create() {
      return new ProjectTreeDefaultInsertion();
   }

   private ProjectTreeDefaultInsertion() {
   }

   @Override
   public void write(@NotNull PreferenceWriter writer) {
      // Only the element itself is written, at its place in the tree.
   }

   @Override
   public void read(@NotNull PreferenceReader reader) {
      // Nothing to read: the element's place in the tree was taken when it was created.
   }
}
