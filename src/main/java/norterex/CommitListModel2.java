/*
 * Holds the commit log's selection, sorted into categories, and rebuilds it in reload. reload
 * reads the selected rows and sorts graph rows into commit, merged and filtered lists, deriving
 * one SelectionState per row that has a log entry. In files mode it takes the file table's
 * selected records instead. The file table's listener calls reload directly, while the other four
 * sources get listener objects bound to this model. Queries such as getVisibleItems,
 * getSingleGraphItem and getSingleFileItem read these lists, so their answers reflect the last
 * reload.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.ViewSelector;

public final class CommitListModel2 extends Ancestor {
    /**
     * Graph rows whose log entry can be acted on. All such rows land here when commands on special
     * commits are allowed. Otherwise only rows qualify whose node has no repository, no enabled
     * selectable and no meta child entry.
     */
    private final List commitItems = new ArrayList();
    /**
     * Rows whose log entry is null; they get no SelectionState in graphItems.
     */
    private final List mergedItems = new ArrayList();
    /**
     * Rows with a log entry that the special-commit rules keep out of commitItems.
     */
    private final List filteredItems = new ArrayList();
    /**
     * One SelectionState per graph row with a log entry, or per selected file record in files
     * mode.
     */
    private final List graphItems = new ArrayList();
    private final List fileItems = new ArrayList();
    private final FileMapperProvider repository;
    private final java.util.function.Supplier<RepositoryView> repositoryView;
    private final ViewSelector viewSettings;
    private final SelectionModel dataSource;
    private final RefGraphModel selectionModel;
    private final GitLogSettings filterOptions;
    private final AccountTable fileTable;
    /**
     * Size of the data source's selection at the last reload. It is counted in every mode and
     * includes null rows that are skipped.
     */
    private int itemCount;
    private ViewMode viewMode = ViewMode.DEFAULT;

    public static boolean isMetaEntry(LogEntry entry) {
        if(entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            return RefName.isMeta(entry.getCommit());
        }
    }

    /**
     * Walks the node's children and stops at the first meta entry; a node with no children yields
     * false.
     */
    public static boolean hasMetaEntry(RepositoryNode node) {
        if(node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            Iterator entryIterator = node.getChildren().iterator();

            LogEntry entry;
            do {
                if(!entryIterator.hasNext()) {
                    return false;
                }

                entry = (LogEntry)entryIterator.next();
            } while(!isMetaEntry(entry));

            return true;
        }
    }

    public CommitListModel2(FileMapperProvider repository, java.util.function.Supplier<RepositoryView> repositoryView, ViewSelector viewSettings, SelectionModel dataSource, AccountTable fileTable, RefGraphModel selectionModel, CommentsSection commentsSection, GitLogSettings filterOptions) {
        super();
        if(repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if(selectionModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        }
        if(commentsSection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        }
        if(filterOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"7"}));
        }
        this.repository = repository;
        this.repositoryView = repositoryView;
        this.viewSettings = viewSettings;
        this.dataSource = dataSource;
        this.fileTable = fileTable;
        this.selectionModel = selectionModel;
        this.filterOptions = filterOptions;
        viewSettings.addListener(new GraphChangeListener(this));
        dataSource.addListener(new FileChangeListener(this));
        // The file table calls reload directly, so a change of file rows rebuilds the lists at
        // once.
        fileTable.addListener((Callback) this::reload);
        selectionModel.addListener(new RefChangeListener(this));
        commentsSection.repository.addListener(new CommentChangeListener(this));
    }

    public FileMapperProvider getRepository() {
        return this.repository;
    }

    /**
     * Tests whether the repository's current mapper, cast to BranchContext, has VALID validity.
     */
    public boolean isWorkingTree() {
        return ((BranchContext)this.repository.getMapper()).getValidity() == RepositoryValidity.VALID;
    }

    /**
     * With requireWorkingDir true, a context whose validity is not VALID fails the precondition
     * check. With false, any context is returned.
     */
    public BranchContext getSelectedRef(boolean requireWorkingDir) {
        BranchContext branchContext = (BranchContext)this.repository.getMapper();
        Preconditions.checkArgument(!requireWorkingDir || branchContext.getValidity() == RepositoryValidity.VALID);
        if(branchContext == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return branchContext;
        }
    }

    /**
     * Null unless exactly one graph item exists; with several it returns null, not the first.
     */
    public SelectionState getSingleGraphItem() {
        return this.graphItems.size() == 1?(SelectionState)this.graphItems.get(0):null;
    }

    public SelectionState getSingleFileItem() {
        return this.fileItems.size() == 1?(SelectionState)this.fileItems.get(0):null;
    }

    public List getFileItems() {
        List changes = this.fileItems;
        if(changes == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return changes;
        }
    }

    public RepositoryTreeNode getSingleVisibleItem(boolean includeMerged, boolean includeFiltered) {
        List flatRow = this.getVisibleItems(includeMerged, includeFiltered);
        if(flatRow.size() != 1) {
            return null;
        } else {
            return (RepositoryTreeNode)flatRow.get(0);
        }
    }

    /**
     * A left-out category that is not empty empties the whole result instead of being skipped.
     * With both flags false, only a selection made purely of commit rows is returned.
     * includeMerged adds merged rows but still requires no filtered rows, includeFiltered does the
     * reverse, and both together return all three lists. Example: two commit rows and one merged
     * row give an empty list for (false, false) and all three rows for (true, false).
     */
    public List getVisibleItems(boolean includeMerged, boolean includeFiltered) {
        if(includeMerged || includeFiltered) {
            ArrayList items = new ArrayList();
            items.addAll(this.commitItems);
            if(!includeMerged && this.mergedItems.size() > 0) {
                List result = Collections.emptyList();
                if(result == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
                } else {
                    return result;
                }
            } else {
                items.addAll(this.mergedItems);
                if(!includeFiltered && this.filteredItems.size() > 0) {
                    List result = Collections.emptyList();
                    if(result == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
                    } else {
                        return result;
                    }
                } else {
                    items.addAll(this.filteredItems);
                    List result = Collections.unmodifiableList(items);
                    if(result == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
                    } else {
                        return result;
                    }
                }
            }
        } else if(this.mergedItems.isEmpty() && this.filteredItems.isEmpty()) {
            // An unmodifiable view of the live list, so a later reload changes what a caller
            // holding it sees.
            List result = Collections.unmodifiableList(this.commitItems);
            if(result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return result;
            }
        } else {
            List result = Collections.emptyList();
            if(result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return result;
            }
        }
    }

    /**
     * Returns the log entry of the only visible row, or null when zero or several rows are
     * visible.
     */
    public GitLogEntry getSingleItemFlags(boolean includeLead, boolean includeOthers) {
        List flatNode = this.getVisibleItems(includeLead, includeOthers);
        return flatNode.size() == 1?((RepositoryTreeNode)flatNode.get(0)).getRepository():null;
    }

    public Set getBranches() {
        Set branches = this.repositoryView.get().getRefNames();
        if(branches == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return branches;
        }
    }

    public RefName getBranchRef() {
        return this.repositoryView.get().getCommitInfo();
    }

    public ViewMode getViewMode() {
        ViewMode flatFileRow = this.viewMode;
        if(flatFileRow == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return flatFileRow;
        }
    }

    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Clears every list before refilling, so nothing builds up across reloads. A mode other than
     * graph or files leaves all lists empty.
     */
    final void reload() {
        this.commitItems.clear();
        this.mergedItems.clear();
        this.filteredItems.clear();
        this.graphItems.clear();
        this.fileItems.clear();
        this.itemCount = 0;
        List items = this.dataSource.getSelection();
        this.itemCount = items.size();
        String mode = this.viewSettings.getMode();
        if("graph".equals(mode)) {
            Iterator itemIterator = items.iterator();

            while(itemIterator.hasNext()) {
                RepositoryTreeNode item = (RepositoryTreeNode)itemIterator.next();
                // Null rows are skipped but were already counted in itemCount.
                if(item != null) {
                    RepositoryNode node = item.getItem();
                    GitLogEntry repository = item.getRepository();
                    if(repository == null) {
                        this.mergedItems.add(item);
                    } else {
                        // When commands on special commits are allowed, every row with a log entry
                        // counts as a commit, and the node checks below are bypassed.
                        if(this.filterOptions.isAllowCommandsOnSpecialCommits()) {
                            this.commitItems.add(item);
                        } else if(node.getRepository() != null) {
                            this.filteredItems.add(item);
                        } else {
                            Selectable selectable = node.getSelectable();
                            if((selectable == null || !selectable.isEnabled()) && !hasMetaEntry(node)) {
                                this.commitItems.add(item);
                            } else {
                                this.filteredItems.add(item);
                            }
                        }

                        FilePath flatChanges = repository.getPath();
                        ArrayList flatNameHolder = new ArrayList();
                        // Each parent id becomes a CommitPickEntry with a null second argument; an
                        // entry without parents gets an empty list.
                        if(repository.getParentIds().size() > 0) {
                            Iterator parentIterator = repository.getParentIds().iterator();

                            while(parentIterator.hasNext()) {
                                RevisionId objectId = (RevisionId)parentIterator.next();
                                flatNameHolder.add(new CommitPickEntry(objectId, null));
                            }
                        }

                        // The branch name is the short name of the repository view's commit info,
                        // or null when there is none. getBranchRef goes through the supplier twice
                        // here.
                        this.graphItems.add(new SelectionState(flatChanges, repository.getDetails(), repository.getDetails(), flatNameHolder, repository.getFirstParent(), this.getBranchRef() != null ? this.getBranchRef().getShortName() : null, false, null));
                    }
                }
            }
        } else if("files".equals(mode)) {
            // In files mode every selected row is added to both graphItems and fileItems, so the two
            // lists match one to one.
            Iterator rowIterator = this.fileTable.getSelectedItems().iterator();

            while(rowIterator.hasNext()) {
                CommitPickState filter = (CommitPickState)rowIterator.next();
                SelectionState flatRepository = SelectionState.fromRecord(filter);
                this.graphItems.add(flatRepository);
                this.fileItems.add(flatRepository);
            }
        }

        // View mode and branch flag depend only on whether the mode is branches, and both are set
        // before notifyChanged is called.
        this.viewMode = this.selectionModel.getState("branches".equals(mode));
        setBranch("branches".equals(mode));
        notifyChanged();
    }
}
