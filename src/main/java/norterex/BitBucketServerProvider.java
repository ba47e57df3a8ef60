/*
 * Registers the BitBucket Server pull-request comment source. It supplies a display name and an
 * icon set, and is visible only when BitBucketRequest reports the session as configured. It
 * declines every repository config in accepts and hands each fetch to a new ProjectRefresh task.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BitBucketServerProvider implements PullRequestCommentSource {
    @Override
    public String getName() {
        return "BitBucket Server";
    }

    @Override
    public IconSet getStatus() {
        return BitBucketServerRepository.ICONS;
    }

    @NotNull
    @Override
    public CommentFetcher createTask( BranchContext owner,
                                         boolean getRequests,
                                         Set repositoryFilter,
                                         RepositoryOpener outer,
                                         PullRequestCommentManager view,
                                         RepositoryContext4 settings,
                                         ActionContext localRepos ) {
        // The getRequests flag becomes ProjectRefresh's forceRefresh, which also decides whether
        // that task shows failure dialogs; localRepos becomes the dialog owner.
        return new ProjectRefresh( owner, view, getRequests, repositoryFilter, settings, localRepos );
    }

    @Override
    public boolean isVisible( @NotNull BranchContext session, @NotNull RepositoryContext4 settings ) {
        return BitBucketRequest.isConfigured( session, settings );
    }

    @Override
    public boolean accepts( @NotNull RepositoryConfig2 config ) {
        return false;
    }
}
