/*
 * Builds DefaultCommitMessagePanel instances, taking the commit options from the panel services;
 * the static create always passes amend as false, while createWithFlag lets the caller choose it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitActionFactory implements CommitPanelFactory {
    private final CommitMessagePanelServices settings;

    public static CommitMessagePanel2 create(@Nullable BranchContext branch, @NotNull CommitMessagePanelServices settings, @Nullable String text, @NotNull ActionContext context) {
        return createWithFlag(text, branch, settings, context, false);
    }

    public static CommitMessagePanel2 createWithFlag(@Nullable String text, @Nullable BranchContext branch, @NotNull CommitMessagePanelServices settings, @NotNull ActionContext context, boolean amend) {
        return new DefaultCommitMessagePanel(settings.getOptions(), amend, settings, text, branch, context);
    }

    public CommitActionFactory(@NotNull CommitMessagePanelServices settings) {
        this.settings = settings;
    }

    /**
     * The repository mapper is cast to BranchContext, so any source passed here must also
     * implement BranchContext or a ClassCastException follows.
     */
    @Override
    public CommitMessagePanel2 create(@NotNull RepositoryFileMapper source, @Nullable String text, @NotNull ActionContext context) {
        return create((BranchContext) source, this.settings, text, context);
    }
}
