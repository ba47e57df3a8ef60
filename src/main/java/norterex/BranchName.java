/*
 * Wraps a RefName with equality and hashing taken from it, and keeps HEAD as a shared constant.
 * Because the constructor is private, instances come only from the two constants and from of.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch or {@code HEAD} as a key for tracking, upstream and ref updates: the {@link RefName} it
 * stands for, compared by full name.
 */
public final class BranchName {
    /** The {@code HEAD} ref. */
    public static final BranchName HEAD = new BranchName(RefName.head);

    /** No ref at all: the repository as a whole. */
    public static final BranchName NONE = new BranchName(RefName.of(""));

    private final RefName refName;

    private BranchName(@NotNull RefName refName) {
        this.refName = refName;
    }

    /**
     * Returns the branch for the full ref name {@code fullName}; {@code "HEAD"} gives {@link #HEAD}.
     */
    @NotNull
    public static BranchName of(@NotNull String fullName) {
        final RefName ref = RefName.of(fullName);
        // The check is by reference: only when RefName.of yields the RefName.head object itself is
        // the HEAD constant returned; otherwise a new but equal instance is made.
        return ref == RefName.head ? HEAD : new BranchName(ref);
    }

    @NotNull
    public RefName getRefName() {
        return refName;
    }

    /** Tells whether this is a local branch, i.e. lies below {@code refs/heads/}. */
    public boolean isLocal() {
        return refName.isBranch();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash both come from the RefName alone, so two instances for the same ref
        // are interchangeable as map keys.
        return obj instanceof BranchName && refName.equals(((BranchName)obj).refName);
    }

    @Override
    public int hashCode() {
        return refName.hashCode();
    }

    @Override
    public String toString() {
        return refName.getFullName();
    }
}
