/*
 * Holds one persisted project reference under the key "project". read replaces it with what the
 * reader returns, passing the current value as the default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the project tree: the project (a Git or Hg project of the same file) at that place.
 */
final class ProjectTreeEntry implements Persistable {
   /**
    * Null until read supplies a project. While it is null, or not a FileSetHolder, ProjectTreeRoot
    * leaves the entry out.
    */
   @Nullable
   private Persistable project;

   static ProjectTreeEntry create() {
      return new ProjectTreeEntry();
   }

   private ProjectTreeEntry() {
   }

   @Nullable
   Persistable getProject() {
      return project;
   }

   @Override
   public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
      writer.writeObject("project", project);
   }

   @Override
   public void read(@NotNull PreferenceReader reader) throws PreferenceException {
      project = reader.readObject("project", project);
   }
}
