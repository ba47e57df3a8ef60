/*
 * ListCallback adapter that turns each loaded page of raw pull requests into review items for its
 * repository with buildItems and passes them to the listener. With a null listener, as
 * PullRequestRefresh passes, pages are ignored.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ReviewListCallback implements ListCallback {
    final ReviewPageListener callback;
    final RepositoryId3 repository;

    ReviewListCallback( ReviewPageListener callback, RepositoryId3 repository ) {
        this.callback = callback;
        this.repository = repository;
    }

    @Override
    public void onLoaded( @NotNull List list ) {
        if ( null != callback ) {
            callback.onListLoaded( PullRequestRefresh.buildItems( repository, list ) );
        }
    }
}
