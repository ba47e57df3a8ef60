package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The root of the project tree kept in the projects file: its top-level groups and entries, and
 * the point where new projects are inserted, in their order. Subclasses store their own values
 * beside the tree.
 */
public abstract class ProjectTreeRoot implements Persistable {
   private final List<Object> children = new ArrayList<Object>();

   @Override
   public final void write(@NotNull PreferenceWriter writer) throws PreferenceException {
      writeSettings(writer);
   }

   @Override
   public final void read(@NotNull PreferenceReader reader) throws PreferenceException {
      readSettings(reader);
   }

   public void writeSettings(PreferenceWriter writer) throws PreferenceException {
      writer.writeList("children", children);
   }

   public void readSettings(PreferenceReader reader) throws PreferenceException {
      children.clear();
      reader.readList("children", children);
   }
}
