/*
 * read and write are final and only call readSettings and writeSettings, which subclasses override
 * to store their own values. An override that skips the base call loses the children list.
 * getEntries flattens the tree into its projects, and getRoot rebuilds it as a ChangeGroup, both
 * on every call. Both accept three node kinds: groups, entries wrapping a project, and projects
 * stored directly. Anything else, such as the insertion marker, is skipped.
 */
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

   /**
    * The projects of the tree, from all its groups, in their order.
    */
   @NotNull
   public List<FileSetHolder> getEntries() {
      // A fresh list on each call, in depth-first order. Example: [group [entry p1, p2], marker,
      // entry p3] gives [p1, p2, p3].
      final List<FileSetHolder> entries = new ArrayList<FileSetHolder>();
      collectEntries(children, entries);
      return entries;
   }

   /**
    * The tree as ChangeCollector walks it: a nameless root group whose nodes are the groups and
    * projects of the tree, in their order.
    */
   @NotNull
   public ChangeGroup getRoot() {
      // Rebuilt on each call, so it reflects the tree as it is now, but later changes to the tree
      // don't reach a result already returned.
      return new ChangeGroup("", toNodes(children));
   }

   @NotNull
   private static List<ChangeNode> toNodes(@NotNull List<Object> nodes) {
      final List<ChangeNode> result = new ArrayList<ChangeNode>();
      for (Object node : nodes) {
         // Groups recurse, so nesting depth is bounded only by the stack, and empty groups still
         // produce a node.
         if (node instanceof ProjectTreeGroup) {
            final ProjectTreeGroup group = (ProjectTreeGroup)node;
            result.add(new ChangeNode(new ChangeGroup(group.getName(), toNodes(group.getChildren()))));
         }
         else if (node instanceof ProjectTreeEntry) {
            final Persistable project = ((ProjectTreeEntry)node).getProject();
            // An entry whose project is null or not a FileSetHolder adds no node.
            if (project instanceof FileSetHolder) {
               result.add(new ChangeNode((FileSetHolder)project));
            }
         }
         else if (node instanceof FileSetHolder) {
            // Projects kept directly in the list, without an entry around them, are taken as they
            // are.
            result.add(new ChangeNode((FileSetHolder)node));
         }
      }
      return result;
   }

   private static void collectEntries(@NotNull List<Object> nodes, @NotNull List<FileSetHolder> entries) {
      for (Object node : nodes) {
         if (node instanceof ProjectTreeGroup) {
            collectEntries(((ProjectTreeGroup)node).getChildren(), entries);
         }
         else if (node instanceof ProjectTreeEntry) {
            final Persistable project = ((ProjectTreeEntry)node).getProject();
            if (project instanceof FileSetHolder) {
               entries.add((FileSetHolder)project);
            }
         }
         else if (node instanceof FileSetHolder) {
            entries.add((FileSetHolder)node);
         }
      }
   }

   public void writeSettings(PreferenceWriter writer) throws PreferenceException {
      writer.writeList("children", children);
   }

   public void readSettings(PreferenceReader reader) throws PreferenceException {
      // Cleared first so a second read replaces the tree instead of adding to it.
      children.clear();
      reader.readList("children", children);
   }
}
