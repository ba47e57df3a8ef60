/*
 * Listener wrapper added by BitbucketHosting.populate. Each refresh's data is cast to
 * AbstractPullRequestManager, so any other type raises ClassCastException; the wrapped listener
 * then receives the hosting object.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class BitbucketRepositoryCallback implements ChangeListener {
    final ChangeListener callback;
    final BitbucketHosting host;

    BitbucketRepositoryCallback(BitbucketHosting host, ChangeListener megaHandler) {
        this.host = host;
        this.callback = megaHandler;
    }

    public void changed(AbstractPullRequestManager pullRequestManager) {
        this.callback.onRefresh(this.host);
    }

    @Override
    public void onRefresh(Object data) {
        changed((AbstractPullRequestManager) data);
    }
}
