/*
 * Narrows a file list from a changes presenter for a tree table, keeping in order every entry
 * whose status is not unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChangedItemsFilter extends EntryListFilter {

	public ChangedItemsFilter(@NotNull final ChangesPresenter source, @NotNull final RepositoryTreeTable target) {
		super(source, target);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List filter(final List files) {
		final List result = new ArrayList();
		for (final Iterator i = files.iterator(); i.hasNext();) {
			final FileChange entry = (FileChange) i.next();
			// The comparison uses identity, which works because FileStatusType values are fixed
			// singleton constants.
			if (entry.getFileType() != FileStatusType.UNCHANGED) {
				result.add(entry);
			}
		}
		return result;
	}
}
