/*
 * Sorts the loaded reference items and shelves into labelled groups for the branch tree and acts
 * as the node comparator. buildTree files each item by its type into a SortedMultiMap keyed by
 * CountedItem groups. The group objects are created lazily and kept in fields, so later builds
 * reuse the same instances and isBranchesGroup and selectGroup can match them by identity. Child
 * lookups always return empty lists, so nothing sits below the items of a group.
 */
package norterex;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class BranchTreeGrouping implements Comparator, GroupingStrategy {

    private final boolean showHeads;
    private final boolean showTags;
    private final boolean showShelves;
    /**
     * Each group is created on first need and then reused. Its priority (HEAD 0, Bookmarks 1,
     * Branches 2, Tags 3, Shelves 4, Closed Heads 5) sets the group order under GroupComparator.
     */
    private CountedItem headGroup;
    private CountedItem bookmarksGroup;
    private CountedItem branchesGroup;
    private CountedItem closedHeadsGroup;
    private CountedItem tagsGroup;
    private CountedItem shelvesGroup;

    public BranchTreeGrouping(
            final boolean showHeads,
            final boolean showTags,
            final boolean showShelves) {
        this.showHeads = showHeads;
        this.showTags = showTags;
        this.showShelves = showShelves;
    }

    public SortedMultiMap buildTree(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchTreeContent content) {
        // Branches is always created and added as a key, so it shows even with no items. HEAD gets
        // a key only when showHeads is set, and this method puts no items under it; every other
        // group appears only once an item lands in it.
        if (branchesGroup == null) {
            branchesGroup = new CountedItem("Branches", 2, SortOrder.BY_NAME);
        }

        final SortedMultiMap result = new SortedMultiMap();
        if (showHeads) {
            if (headGroup == null) {
                headGroup = new CountedItem("HEAD", 0, SortOrder.AS_IS);
            }
            result.addKey(headGroup);
        }
        result.addKey(branchesGroup);

        // sort the items into their groups
        for (Object obj : content.getItems()) {
            // Plain branch items and heads whose commit is open both go to Branches, while a head
            // whose commit is closed goes to Closed Heads.
            RefItem req = (RefItem) obj;
            if (req instanceof HgBranchItem) {
                result.addForKey(branchesGroup, req);
            } else if (req instanceof BranchRefItem) {
                final BranchRefItem headReq = (BranchRefItem) req;
                if (headReq.getCommit().isClosed()) {
                    if (closedHeadsGroup == null) {
                        closedHeadsGroup = new CountedItem("Closed Heads", 5, SortOrder.BY_NAME);
                    }
                    result.addForKey(closedHeadsGroup, req);
                } else {
                    result.addForKey(branchesGroup, req);
                }
            } else if (req instanceof TagRef) {
                // With showTags off, tags are dropped rather than grouped.
                if (!showTags) {
                    continue;
                }
                if (tagsGroup == null) {
                    tagsGroup = new CountedItem("Tags", 3, SortOrder.BY_NAME);
                }
                result.addForKey(tagsGroup, req);
            } else if (req instanceof BookmarkItem) {
                if (bookmarksGroup == null) {
                    bookmarksGroup = new CountedItem("Bookmarks", 1, SortOrder.BY_NAME);
                }
                result.addForKey(bookmarksGroup, req);
            } else {
                // Any other RefItem subtype stops the build with ConfigurationException.
                throw new ConfigurationException();
            }
        }

        // Shelves are read only when showShelves is set, and an empty shelf list adds no Shelves
        // key.
        if (showShelves) {
            for (Object obj : content.getShelves()) {
                ShelfNode req = (ShelfNode) obj;
                if (shelvesGroup == null) {
                    shelvesGroup = new CountedItem("Shelves", 4, SortOrder.AS_IS);
                }
                result.addForKey(shelvesGroup, req);
            }
        }

        return result;
    }

    public boolean isBranchesGroup(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final CountedItem group) {
        // Identity test, so only the Branches instance this grouping created matches.
        return group == branchesGroup;
    }

    @Override
    public CountedItem selectGroup(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final Set/*<CountedItem>*/ groups) {
        // Prefers the bookmarks group when the set holds it; otherwise it returns Branches, which
        // is null until buildTree has run once.
        if (bookmarksGroup != null && groups.contains(bookmarksGroup)) {
            return bookmarksGroup;
        }
        return branchesGroup;
    }

    @Override
    public Comparator getComparator() {
        return this;
    }

    @Override
    public List getChildren(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final MergeStatus node) {
        return Collections.emptyList();
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public List getGroupChildren(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final CountedItem node) {
        return Collections.emptyList();
    }

    public int compareNodes(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final MergeStatus _item1,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final MergeStatus _item2) {
        // Orders nodes only by whether each one is a RefItem, so two ref items, or two shelf
        // nodes, compare as equal.
        final boolean item1 = _item1 instanceof RefItem;
        final boolean item2 = _item2 instanceof RefItem;
        return ObjectUtil.compare(item1, item2);
    }

    /**
     * Interface bridges: these cast their argument to the concrete type and delegate, so an object
     * of any other type fails with ClassCastException.
     */
    @Override
    public boolean isBranchesGroup(final Branch group) {
        return isBranchesGroup((CountedItem) group);
    }

    @Override
    public List getGroupChildren(final Branch node) {
        return getGroupChildren((CountedItem) node);
    }

    @Override
    public SortedMultiMap buildTree(final Object content) {
        return buildTree((BranchTreeContent) content);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareNodes((MergeStatus) o1, (MergeStatus) o2);
    }

}
