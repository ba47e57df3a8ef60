/*
 * Imports a project tree of groups and file sets into the repository manager, but only while the
 * manager holds no repositories and at most one group. Groups are walked recursively and their
 * names are joined with spaces into repository-group names. Each file set adds its paths as
 * repositories, skipping paths the manager already knows. Afterwards every repository is marked
 * recently used, one at a time, in ascending order of its last change time.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ChangeCollector {

    private final RepositoryManager source;

    public ChangeCollector(@NotNull RepositoryManager source) {
        this.source = source;
    }

    public void apply(@NotNull ProjectTreeRoot tree) {
        // When the manager already holds a repository, or more than one group, the whole import
        // and the reordering are skipped.
        if (source.getRepositories().size() <= 0 && source.getGroups().size() <= 1) {
            // The project tree holds no file set of its own, so no entry is marked while it is
            // added; the loop below marks every repository, ordered by its last change.
            collectGroup(tree.getRoot(), "", null);

            /*
             * Re-order the recently-used repositories
             * based on their last-changed time.
             */
            List<Repository4> repositories = new ArrayList<Repository4>(source.getRepositories());

            // Change times are read once per repository before sorting, so the comparator looks
            // them up in the map instead of querying the file system on every comparison.
            Map<Repository4, Long> sizeMap = new HashMap<Repository4, Long>(repositories.size());
            for (Repository4 repository : repositories) {
                File absoluteFile = repository.getAbsoluteDirectory();
                long lastChanged = Repository4.lastChangeTime(absoluteFile, repository.isGit());

                sizeMap.put(repository, lastChanged);
            }
            //noinspection unchecked
            Collections.sort(repositories, new SizeComparator(this, sizeMap));

            // Marking follows ascending change time, so the most recently changed repository is
            // marked last.
            for (Repository4 repository : repositories) {
                source.markRecentlyUsed(Collections.singleton(repository));
            }
        }
    }

    /**
     * Each node carries a child group, an entry list or a single entry, checked in that order, and
     * the single entry must be non-null. Nested groups "A" and "B" yield the name "A B", and
     * entries inside them receive that joined name.
     */
    private void collectGroup(ChangeGroup changeGroup, String parentGroupName, FileSetHolder parentFileSet) {
        for (ChangeNode node : changeGroup.getChildren()) {
            ChangeGroup childGroup = node.getChildGroup();

            if (childGroup != null) {
                String grandChildGroupName = joinPath(parentGroupName, childGroup.getName());
                collectGroup(childGroup, grandChildGroupName, parentFileSet);
                continue;
            }

            EntryGroup entries = node.getEntryList();
            if (entries != null) {
                for (FileSetHolder entry : entries.getEntries()) {
                    collectEntry(entry, parentGroupName, parentFileSet);
                }

                continue;
            }

            FileSetHolder entry = Preconditions.checkNotNull(node.getEntry());
            collectEntry(entry, parentGroupName, parentFileSet);
        }
    }

    private void collectEntry(FileSetHolder entry, String parentGroupName, FileSetHolder parentFileSet) {
        FileSetHolder childFileSet = entry;

        // Only entries that share the tree's own file set mark their added repositories as recently used
        boolean markAsFavouriteWhenAdding = childFileSet == parentFileSet;

        addFiles(childFileSet, parentGroupName, markAsFavouriteWhenAdding);
    }

    // Auto-add repositories
    private void addFiles(FileSetHolder fileSet, String parentGroupName, boolean markAsFavourite) {
        // An empty file set adds nothing, creates no group and marks nothing.
        List<File> files = fileSet.getFiles().getPaths();
        if (files.isEmpty()) {
            return;
        }

        // A single path becomes one repository named after the file set. It goes into the group of
        // the enclosing tree path, or into no group at the top level.
        if (files.size() == 1) {
            File file = files.get(0);

            Repository4 existingRepository = source.findRepository(file);
            if (existingRepository != null) {
                return;
            }

            RepositoryGroup group = getOrCreateGroup(parentGroupName);
            Repository4 repository = source.addRepositoryToGroup(fileSet.getFileSetName(), file, fileSet.isFavorite(), group);

            if (markAsFavourite) {
                source.markRecentlyUsed(Collections.singleton(repository));
            }

            return;
        }

        // Several paths get their own group, named after the tree path plus the file set. For
        // example, parent "Work" with file set "libs" holding /a/x and /a/y yields group "Work
        // libs" with repositories "x" and "y".
        String repositoryGroupName = joinPath(parentGroupName, fileSet.getFileSetName());
        RepositoryGroup group = null;

        boolean isNewGroup = true;
        Set<Repository4> recentlyAdded = new HashSet<Repository4>();

        for (File file : files) {
            Repository4 existingRepository = source.findRepository(file);
            if (existingRepository != null) {
                continue;
            }

            if (isNewGroup) {
                // Create the group lazily, only once a file is actually added
                isNewGroup = false;
                group = getOrCreateGroup(repositoryGroupName);
            }

            Repository4 repository = source.addRepositoryToGroup(file.getName(), file, fileSet.isFavorite(), group);
            recentlyAdded.add(repository);
        }

        // The set holds only new repositories; if every path already existed it is empty and the
        // group was never created.
        if (markAsFavourite) {
            source.markRecentlyUsed(recentlyAdded);
        }
    }

    /**
     * An empty name stands for the top level and returns no group. Otherwise a linear search over
     * the manager's groups reuses one with that name, skipping null entries, and only if none
     * matches is a new group added.
     */
    private RepositoryGroup getOrCreateGroup(String repositoryGroupName) {
        if (repositoryGroupName.length() == 0) {
            return null;
        }

        Set<RepositoryGroup> groups = source.getGroups();
        for (RepositoryGroup group : groups) {
            if (group != null && ObjectUtil.equal(group.getName(), repositoryGroupName)) {
                // Group for this repository already exists
                return group;
            }
        }

        RepositoryGroup group = new RepositoryGroup(repositoryGroupName);
        source.addGroup(group);
        return group;
    }

    /**
     * The space is omitted when the first part is empty: ("", "A") gives "A" and ("A", "B") gives
     * "A B".
     */
    private String joinPath(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        if (builder.length() > 0) {
            builder.append(" ");
        }
        builder.append(second);
        return builder.toString();
    }

}
