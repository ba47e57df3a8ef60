/*
 * As a Comparator, it also orders the nodes that getChildren returns.
 */
package norterex;

import java.util.Comparator;
import java.util.List;

/**
 * Gives the children of a tree node, and the order in which they are shown.
 */
public interface NodeChildrenProvider extends Comparator {
	List getChildren(Object node);
}
