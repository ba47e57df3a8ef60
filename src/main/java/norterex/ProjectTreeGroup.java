/*
 * Persists a name and an ordered child list under the keys "name" and "children". The children may
 * be nested groups, entries, markers or bare projects, and ProjectTreeRoot walks them recursively.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of the project tree, holding its groups and entries in their order.
 */
final class ProjectTreeGroup implements Persistable {
   private String name;
   private final List<Object> children = new ArrayList<Object>();

   static ProjectTreeGroup create() {
      return new ProjectTreeGroup();
   }

   private ProjectTreeGroup() {
   }

   /**
    * The group's name as the projects file stores it; empty until it has been read.
    */
   @NotNull
   String getName() {
      return name != null ? name : "";
   }

   @NotNull
   List<Object> getChildren() {
      // Returns the live list, so changing it changes what the next write stores.
      return children;
   }

   @Override
   public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
      writer.writeString("name", name);
      writer.writeList("children", children);
   }

   @Override
   public void read(@NotNull PreferenceReader reader) throws PreferenceException {
      name = reader.readString("name", name);
      // Clearing first makes a read replace the children instead of appending them to those a
      // previous read left.
      children.clear();
      reader.readList("children", children);
   }
}
