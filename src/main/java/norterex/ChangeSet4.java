/*
 * Holds a selection of repositories and repository groups, plus sets derived from them once in the
 * constructor: active is all minus excluded, changed is the members that are not pinned, and
 * rootFiles has a FileRoot for each git repository's absolute directory. The three given sets are
 * stored as passed, not copied, so changing them later leaves the derived sets out of step.
 * Getters return unmodifiable views. collectRepos and collectIncluded expand the groups through a
 * RepositoryManager into a new set on each call.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeSet4 {
    /**
     * Shared instance built in the static block from three empty sets, so every count on it is
     * zero.
     */
    public static final ChangeSet4 EMPTY;
    /**
     * Every element is cast to Repository4 in the constructor and in hasExcluded, so each member
     * must be one.
     */
    private final Set all;
    /**
     * Fixed at construction; later changes to all or excluded do not reach it.
     */
    private final Set active;
    /**
     * Members of all whose isPinned is false, fixed at construction.
     */
    private final Set changed;
    /**
     * Groups; they are expanded into repositories only by collectRepos.
     */
    private final Set dirs;
    /**
     * Compared against all in hasExcluded, and removed from the expanded set in collectIncluded,
     * where it can also drop repositories reached only through a group.
     */
    private final Set excluded;
    private final Set rootFiles;

    /**
     * The null-check messages number the arguments from 0.
     */
    public ChangeSet4(@NotNull Set all, @NotNull Set dirs, @NotNull Set excluded) {
        if (all == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (dirs == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

        if (excluded == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

        this.all = all;
        this.dirs = dirs;
        this.excluded = excluded;
        // Works on a copy so that removeAll leaves the caller's set alone; for example all {A,B,C}
        // with excluded {B} gives active {A,C} and countActive 2.
        this.active = new HashSet(all);
        this.active.removeAll(excluded);
        this.changed = new HashSet();
        Iterator iterator = all.iterator();

        Repository4 rep;
        while(iterator.hasNext()) {
            rep = (Repository4)iterator.next();
            // A pinned repository is left out: if A is pinned and B is not, changed is {B}.
            if (!rep.isPinned())
                this.changed.add(rep);
        }

        this.rootFiles = new HashSet();
        iterator = all.iterator();

        // The outer loop runs once, because the inner loop drains the iterator and the return then
        // ends the constructor.
        while(true) {
            while(iterator.hasNext()) {
                rep = (Repository4)iterator.next();
                if (rep.isGit())
                    this.rootFiles.add(new FileRoot(rep.getAbsoluteDirectory()));
            }

            return;
        }
    }

    @Nullable
    public final Repository4 getFirstRepo() {
        // May return null, as the annotation allows.
        return (Repository4)CollectionSorter.first(this.all);
    }

    @NotNull
    public final Set getAll() {
        // A read-only view backed by the stored set, so it shows any later changes made to that
        // set.
        return Collections.unmodifiableSet(this.all);
    }

    public int size() {
        // Counts every member, including excluded and pinned ones.
        return this.all.size();
    }

    @NotNull
    public Set getUnmodifiableChanged() {
        Set set = Collections.unmodifiableSet(this.changed);
        if (set == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return set;
    }

    public int countChanged() {
        return this.changed.size();
    }

    public int countActive() {
        return this.active.size();
    }

    @Nullable
    public final RepositoryGroup getFirstDir() {
        return (RepositoryGroup)CollectionSorter.first(this.dirs);
    }

    @NotNull
    public final Set getDirs() {
        Set set = Collections.unmodifiableSet(this.dirs);
        if (set == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return set;
    }

    public int countDirs() {
        return this.dirs.size();
    }

    @NotNull
    public Set collectRepos(@NotNull RepositoryManager repos) {
        if (repos == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        Set list = new HashSet(this.all);
        Iterator iterator = this.dirs.iterator();

        while(iterator.hasNext()) {
            RepositoryGroup dir = (RepositoryGroup)iterator.next();
            list.addAll(repos.getRepositoriesInGroup(dir));
        }

        if (list == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return list;
    }

    /**
     * Returns true at the first member of all found in excluded and false when all is empty;
     * excluded entries outside all do not count.
     */
    public boolean hasExcluded() {
        Iterator iterator = this.all.iterator();

        Repository4 rep;
        do {
            if (!iterator.hasNext())
                return false;

            rep = (Repository4)iterator.next();
        } while(!this.excluded.contains(rep));

        return true;
    }

    @NotNull
    public Set collectIncluded(@NotNull RepositoryManager repos) {
        if (repos == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        // Drops repositories that are excluded, so the result is the included part of
        // collectRepos.
        Set list = this.collectRepos(repos);
        list.removeAll(this.excluded);
        if (list == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return list;
    }

    public NamedEntry getFirstItem() {
        // Repositories come first: with one repository and one group, the repository is returned,
        // and the group is consulted only when there is no first repository.
        Object item = this.getFirstRepo();
        if (item == null)
            item = (NamedEntry)Preconditions.checkNotNull(this.getFirstDir());

        NamedEntry entry = (NamedEntry)item;
        if (entry == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return entry;
    }

    @NotNull
    public Set getRootFiles() {
        Set set = Collections.unmodifiableSet(this.rootFiles);
        if (set == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return set;
    }

    static {
        // Runs at class load; the constructor iterates the empty sets without adding anything.
        EMPTY = new ChangeSet4(Collections.emptySet(), Collections.emptySet(), Collections.emptySet());
    }
}
