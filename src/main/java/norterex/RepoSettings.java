/*
 * Wraps push settings and diff options, both required at construction, and forwards every accessor
 * to one of them. isVerbose and setVerbose use the push-current-branch flag, and getLabel and
 * setLabel use the last non-default remote branch. isLocal reads the whitespace-ignored option and
 * isRemote the case-ignored option.
 */
package norterex;

public final class RepoSettings {

    private final Push settings;
    private final DiffOptions context;

    public RepoSettings(final Push settings,
                        final DiffOptions context) {

        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.settings = settings;
        this.context = context;
    }

    public boolean isVerbose() {
        return settings.isPushCurrentBranch();
    }

    public void setVerbose(final boolean verbose) {
        settings.setPushCurrentBranch(verbose);
    }

    public String getLabel() {
        return settings.getLastNonDefaultRemoteBranch();
    }

    public void setLabel(final String value) {
        settings.setLastNonDefaultRemoteBranch(value);
    }

    public boolean isLocal() {
        return context.isWhitespaceIgnored();
    }

    public boolean isRemote() {
        return context.isCaseIgnored();
    }
}
