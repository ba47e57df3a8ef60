/*
 * Wraps a ref name that has passed JGit's validity check. The private constructor forces creation
 * through parse, so every instance holds a valid name.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * A full ref name that JGit accepts as valid, e.g. {@code refs/heads/master}.
 */
final class JGitRef {
    @NotNull
    private final String fullName;

    private JGitRef(@NotNull String fullName) {
        this.fullName = fullName;
    }

    /**
     * Checks the name with JGit's ref name rules: at least two components, no {@code ..}, no
     * control or special characters, no {@code .lock} suffix.
     */
    @NotNull
    public static JGitRef parse(String fullName) throws ConfigFormatException {
        // A null name fails the same way, with "null" in the message, instead of reaching JGit.
        if (fullName == null || !Repository.isValidRefName(fullName)) {
            throw new ConfigFormatException("Invalid ref name: " + fullName);
        }
        return new JGitRef(fullName);
    }

    @NotNull
    public BranchName toBranchName() {
        return BranchName.of(fullName);
    }
}
