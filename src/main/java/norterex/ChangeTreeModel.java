/*
 * Abstract model for a change tree. Subclasses decide each item's visibility and whether a
 * configuration matches the filter. The factory methods hand this same instance to the stats
 * calculator, the children provider and the path column. collectNodes walks the RepoNode tree,
 * sorts items into visible and base lists, and counts the hidden ones. It also records each
 * directory's display path per repository in labelsByRepository, which the path column later
 * reads. StatsCalculator clears that map before each walk.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.TableEventHandler;

public abstract class ChangeTreeModel<D extends ConfigurableItem, F extends TimestampedItem> implements ContentProvider {
	/**
	 * Keyed by a resolved item's file item. Each value maps a directory reference to the display
	 * path built during collectNodes.
	 */
	final Map labelsByRepository = new HashMap();

	protected final ViewSettings filterState = new ViewSettings();

	protected abstract VisibilityState getVisibility(F mc);

	protected abstract boolean matchesFilter(D config);

	protected ChangeTreeModel() {
	}

	/**
	 * When the view is recursive, collectNodes descends into child nodes. Otherwise it only
	 * collects the given node's own items.
	 */
	boolean isFiltered() {
		return this.filterState.getViewRecursive();
	}

	public CountsCalculator createStatsCalculator() {
		return new StatsCalculator(this);
	}

	public NodeChildrenProvider createChildrenProvider() {
		return new FilteredChildrenProvider(this);
	}

	public TableEventHandler createPathColumn() {
		return new ChangeLabelProvider(this, "Relative Directory");
	}

	

	public ViewSettings getFilterState() {
		ViewSettings settings = this.filterState;
		if (settings == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return settings;
	}

	/**
	 * The counters are single-element arrays used as out parameters and incremented in place.
	 * visible receives only visible items. base receives every item that is not ignored.
	 */
	final void collectNodes(RepoNode repoNode, String absolutePath, List visible, List base, boolean isFiltered, int[] modified, int[] unchanged, int[] ignored) {
		ConfigurableItem config = repoNode.getInfo();
		// Only nodes carrying configuration record their path label, under their repository's map;
		// the map is created on first use.
		if (config != null) {
			ResolvedItem2 resolved = config.getResolved();
			Map labels = (Map) labelsByRepository.get(resolved.getFileItem());
			if (labels == null) {
				labels = new HashMap();
				labelsByRepository.put(resolved.getFileItem(), labels);
			}
			labels.put(repoNode.getRef(), absolutePath);
		}
		for (TimestampedItem item : (List<TimestampedItem>) repoNode.getFilteredChildren()) {
			final VisibilityState vis = getVisibility((F) item);
			// Ignored items are counted but added to neither list, unlike the other hidden states.
			if (vis == VisibilityState.invisible_ignored) {
				ignored[0] = ignored[0] + 1;
				continue;
			}
			if (vis == VisibilityState.invisible_unchanged) {
				unchanged[0] = unchanged[0] + 1;
			} else if (vis == VisibilityState.invisible_modified) {
				modified[0] = modified[0] + 1;
			} else {
				// Any state other than the three hidden ones must be visible; an unexpected value
				// fails the state check.
				Preconditions.checkState(vis == VisibilityState.visible);
				visible.add(item);
			}
			base.add(item);
		}
		// Recursive calls always pass true, so once filtering is on, the whole subtree is walked.
		if (isFiltered) {
			for (RepoNode child : (List<RepoNode>) repoNode.getChildren()) {
				// Below a configured node, the child path joins the parent path and the child's
				// reference name with "/". Directly under an unconfigured node, a repository child
				// gets its name in brackets, such as "[core]". Any other child gets an empty path.
				String childPath = "";
				if (config != null) {
					childPath = Strings.join(absolutePath, "/", Preconditions.checkNotNull(child.getRef()).getName());
				} else {
					Repository4 repository = child.getCommitItem();
					if (repository != null) {
						childPath = "[" + repository.getName() + "]";
					}
				}
				collectNodes(child, childPath, visible, base, true, modified, unchanged, ignored);
			}
		}
	}
}
