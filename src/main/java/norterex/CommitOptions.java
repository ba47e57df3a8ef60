package norterex;

/**
 * Commit message options together with the amend and sign-off flags.
 */
public interface CommitOptions extends CommitMessageOptions {
    boolean isAmend();

    boolean isSignOff();
}
