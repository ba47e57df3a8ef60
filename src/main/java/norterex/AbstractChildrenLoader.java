/*
 * Lets NodeUpdater subclasses replace a RepositoryNode's children through its package-private
 * setter.
 */
package norterex;

import java.util.List;

public abstract class AbstractChildrenLoader
	extends NodeUpdater {
	protected final void assignChildren(RepositoryNode node, List list) {
		node.setChildren(list);
	}
}
