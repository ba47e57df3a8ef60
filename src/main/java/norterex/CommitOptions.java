package norterex;

/**
 * Commit message options together with the amend and sign-off flags.
 */
public interface CommitOptions extends CommitMessageOptions {
    boolean isAmend();

    boolean isSignOff();

    /**
     * Whether the commit file list shows missing files (the commit settings' "missing").
     */
    boolean isShowStaged();

    /**
     * Whether the commit file list shows untracked files (the commit settings' "untracked").
     */
    boolean isShowUnstaged();
}
