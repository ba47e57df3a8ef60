/*
 * "Jump To" action that runs a CommentSelector for the comment's ref and the files panel's
 * selected entry as a progress task, reporting failures through an ActionErrorHandler on the
 * parent shell. The static requestCommitInfo and requestChanges let helper classes reach the
 * private loaders. Both loaders poll a condition on the SWT thread until it holds, up to 30
 * attempts 0.1 apart for commit info and 10 attempts 0.3 apart for changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

public final class JumpToCommitAction extends ActionItem {
    final Comment context;
    final GraphLogController repository;
    final SelectionModel viewModel;
    final FilesPanel headProvider;
    final ChangeListModel toolbarModel;
    final DateFormats messageBox;
    private final Config2 settings;
    private final ActionContext parentShell;

    public JumpToCommitAction(@NotNull Comment context, @NotNull GraphLogController repository, @NotNull SelectionModel viewModel, @NotNull FilesPanel headProvider, @NotNull ChangeListModel toolbarModel, @NotNull DateFormats messageBox, @NotNull Config2 settings, @NotNull ActionContext parentShell) {
        this.context = context;
        this.repository = repository;
        this.viewModel = viewModel;
        this.headProvider = headProvider;
        this.toolbarModel = toolbarModel;
        this.messageBox = messageBox;
        this.settings = settings;
        this.parentShell = parentShell;
        setText("Jump To");
    }

    @Override
    protected void execute() {
        final RevisionId commitId = context.getRef();
        final RevisionId selected = headProvider.getSelectedEntry();
        // The task title is getText(), the "Jump To" set in the constructor; the two boolean flags
        // go to TaskProgress.run unchanged.
        TaskProgress.run(
                new CommentSelector(this, commitId, selected),
                settings,
                getText(),
                true,
                false,
                new ActionErrorHandler(parentShell),
                parentShell
        );
    }

    final ActionHandler createHandler(Comment context, String s) {
        RevealCommentHandler handler = new RevealCommentHandler(this, context, s);
        if (handler == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return handler;
    }

    private void loadCommitInfo(ChangedFileTarget target) {
        // The ref is shortened with ShaShortener only for the timeout message.
        runWithRetries(
                new ModifiedFileFinder(this, target),
                30,
                0.1,
                "Commit information for " + ShaShortener.shorten(target.getRef()) + " could not be determined within reasonable time."
        );
    }

    private void loadChanges(@NotNull ChangedFileTarget target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        runWithRetries(
                new SelectionMatcher(this, target),
                10,
                0.3,
                "Changes display for " + PathUtils.toDisplayPath(target.getPath()) + " could not be loaded within reasonable time."
        );
    }

    /**
     * Each attempt runs a ConditionRunner through runInSwtThread and then reads the result it left
     * in the one-element arrays. A stored error stops polling at once; a satisfied attempt
     * returns; otherwise Clock.sleep(delay) runs before the next try. With 30 attempts and delay
     * 0.1, up to 30 sleeps of 0.1 occur before the message is thrown.
     */
    private static void runWithRetries(Condition condition, int attempts, double delay, String message) {
        try {
            for (int attempt = 0; attempt < attempts; attempt++) {
                final CommentNavigationException[] errors = new CommentNavigationException[1];
                // satisfied starts true, so only a write of false by the runner causes another
                // attempt.
                final boolean[] satisfied = {true};
                SwtThreads.runInSwtThread(new ConditionRunner(satisfied, condition, errors));
                CommentNavigationException error = errors[0];
                if (error != null) {
                    throw error;
                }
                if (satisfied[0]) {
                    return;
                }
                Clock.sleep(delay);
            }
            // Reached only after every attempt came back unsatisfied.
            throw new CommentNavigationException(message);
        } catch (Throwable t) {
            // Every throwable, including the CommentNavigationException thrown just above, leaves
            // through rethrow unchanged and unwrapped.
            throw rethrow(t);
        }
    }

    static void requestCommitInfo(JumpToCommitAction action, ChangedFileTarget target) {
        action.loadCommitInfo(target);
    }

    static void requestChanges(JumpToCommitAction action, ChangedFileTarget target) {
        action.loadChanges(target);
    }

    /**
     * The unchecked cast to the type parameter lets a checked exception escape without being
     * declared; the RuntimeException return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
