/*
 * Wraps one name string and returns it from every accessor, so the branch, bookmark, display and
 * pair views of a ref all agree. Equality and hashing use only the name, which makes two instances
 * with the same text interchangeable as map keys or set members; an instance never equals an
 * object of another TextPair type.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Mercurial branch, bookmark or tag name as read from the repository; compared by name.
 */
public final class HgRefName implements TextPair {
    private final String name;

    public HgRefName(@NotNull String name) {
        // A null name is rejected here so that every accessor can keep its non-null promise; the
        // message reports argument index 0.
        if (name == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /** Mercurial names have no prefix, so every form of the name is the name itself. */
    @NotNull
    public String getDisplayName() {
        return name;
    }

    @NotNull
    public String getShortName() {
        return name;
    }

    @NotNull
    public String getShortId() {
        return name;
    }

    @NotNull
    public String getRefName() {
        return name;
    }

    /** The name as passed to {@code hg branch}. */
    @NotNull
    public String getBranchName() {
        return name;
    }

    /** The name as passed to {@code hg bookmark}. */
    @NotNull
    public String getBookmarkName() {
        return name;
    }

    /** The name, as the first text of the pair that ref items show. */
    @Override
    public String getFirst() {
        return name;
    }

    /**
     * The second text is the same string as the first, so both halves of the pair are equal.
     */
    @Override
    public String getSecond() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HgRefName && name.equals(((HgRefName) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
