/*
 * An "Edit" action item for one pull request. It keeps the pull request, context, view and dialog
 * factory, which the edit chain reads later. When run, it queues EditPullRequestPrepare to load
 * users before the dialog opens.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.DialogFactory;

final class EditPullRequestAction extends ActionItem {

    @NotNull
    final NotePullRequest repository;

    @NotNull
    final BranchContext context;

    @NotNull
    final AppliedContext view;

    @NotNull
    final DialogFactory gui;

    public EditPullRequestAction(
        @NotNull final NotePullRequest parentNote,
        @NotNull final BranchContext context,
        @NotNull final AppliedContext controller,
        @NotNull final DialogFactory gui) {
        repository = parentNote;
        this.context = context;
        this.view = controller;
        this.gui = gui;
        setText(Messages.get("Edit"));
    }

    @Override
    protected void execute() {
        // No filter argument is passed here, unlike the later edit and delete registrations.
        view.getOperationFilter().register(new EditPullRequestPrepare(this));
    }
}
