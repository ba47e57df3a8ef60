/*
 * Holder passing the commit provider factory, diff preferences, action context and viewer factory
 * together to the view's commit commands; its fields are final and package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the repository view's commit commands share: the factory of the commit providers of its
 * repositories, the user's preferences they follow, the window they report to and the view's event
 * hub.
 */
final class CommitContext {
    @NotNull final CommitProviderFactory commits;
    @NotNull final DiffOptions preferences;
    @NotNull final ActionContext owner;
    @NotNull final RepositoryViewerFactory eventHub;

    CommitContext(@NotNull CommitProviderFactory commits, @NotNull DiffOptions preferences, @NotNull ActionContext owner,
                  @NotNull RepositoryViewerFactory eventHub) {
        this.commits = commits;
        this.preferences = preferences;
        this.owner = owner;
        this.eventHub = eventHub;
    }
}
