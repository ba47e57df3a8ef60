package norterex;

import com.miratra.core.gui.Listener;

class BitbucketRepositoryCallback implements Listener {
    final Listener callback;
    final BitbucketHosting host;

    BitbucketRepositoryCallback(BitbucketHosting host, Listener megaHandler) {
        this.host = host;
        this.callback = megaHandler;
    }

    /**
     * Typed overload; the manager argument is unused and the hosting is passed on instead.
     */
    public void changed(AbstractPullRequestManager pullRequestManager) {
        this.callback.changed(this.host);
    }

    @Override
    public void changed(Object data) {
        // Throws ClassCastException if a change is delivered with data that is not a pull request
        // manager.
        changed((AbstractPullRequestManager) data);
    }
}
