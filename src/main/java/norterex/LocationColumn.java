/*
 * Location column that shows the display path from the GitLogEntry annotation of each node's item,
 * or no text when the item has no annotation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LocationColumn extends LabelColumn<RepositoryTreeNode> {

	public LocationColumn() {
		super("Location");
	}

	@Override
	public String getText(@NotNull RepositoryTreeNode node) {
		RepositoryNode file = node.getItem();
		GitLogEntry repository = (GitLogEntry) file.getAnnotation();
		if (repository == null) {
			return null;
		}

		return PathUtils.toDisplayPath(repository.getPath());
	}
	
}
