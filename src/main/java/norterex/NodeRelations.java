/*
 * Gives graph expansion the child and parent lists of a node.
 */
package norterex;

import java.util.List;

public interface NodeRelations {
   List getChildren(Object node);

   List getParents(Object node);
}
