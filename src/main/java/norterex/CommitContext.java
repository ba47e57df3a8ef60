package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the repository view's commit commands share: the handler of the commits' comments, labels
 * and pushes, the author new comments and commits are made by, the window they report to and the
 * view's event hub.
 */
final class CommitContext {
    @NotNull final CommitHandler commitHandler;
    @NotNull final PersonInfo author;
    @NotNull final ActionContext owner;
    @NotNull final RepositoryViewerFactory eventHub;

    CommitContext(@NotNull CommitHandler commitHandler, @NotNull PersonInfo author, @NotNull ActionContext owner,
                  @NotNull RepositoryViewerFactory eventHub) {
        this.commitHandler = commitHandler;
        this.author = author;
        this.owner = owner;
        this.eventHub = eventHub;
    }
}
