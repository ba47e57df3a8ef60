/*
 * Subclass of CommitMessagePanel2 that connects its editor to the settings' filter and an optional
 * starting text, and hides the placeholder while amending. When the user asks for a message from
 * the log, it opens CommitMessageFromLogDialog on the target branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit message panel that can take a message from a commit chosen in the log.
 */
final class DefaultCommitMessagePanel extends CommitMessagePanel2 {
    final boolean amend;
    final CommitMessagePanelServices settings;
    final String text;
    final BranchContext target;
    /**
     * Owner context for the dialog that attachAction opens.
     */
    final ActionContext handler;

    DefaultCommitMessagePanel(CommitMessageOptions options, boolean amend, CommitMessagePanelServices settings, @Nullable String text, @Nullable BranchContext target, ActionContext handler) {
        super(options);
        this.amend = amend;
        this.settings = settings;
        this.text = text;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public String getPlaceholderText() {
        // In amend mode there is no placeholder text.
        if (amend) {
            return null;
        } else {
            return super.getPlaceholderText();
        }
    }

    @Override
    protected void addCaretTracking(CommitMessageEditor editor) {
        // The base class's tracking runs first, then the filter is attached, and the initial text
        // is set last.
        super.addCaretTracking(editor);
        editor.attachSettings(settings.getFilter());
        // Initial text is set only when one was given; null leaves the editor as it is.
        if (text != null) {
            editor.setInitialText(text);
        }
    }

    @Override
    public boolean isSourceAvailable() {
        // Choosing a message from the log needs a branch, so the source is available only when
        // target is set.
        return target != null;
    }

    @Override
    public void attachAction(@NotNull CompletionHandler2 completionHandler) {
        // Precondition: isSourceAvailable() is true; a null target fails the not-null check here.
        CommitMessageFromLogDialog dialog = new CommitMessageFromLogDialog(Preconditions.checkNotNull(target), settings.getRepository(), completionHandler, handler);
        // The chosen message reaches the panel through completionHandler; attachAction itself
        // returns nothing.
        dialog.open(DialogOption.DEFAULT);
    }
}
