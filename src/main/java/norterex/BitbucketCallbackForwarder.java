package norterex;

import com.miratra.core.gui.Listener;

/**
 * Adapts repository change events into change events whose source is the hosting.
 */
class BitbucketCallbackForwarder implements Listener {
    final Listener handler;
    final BitbucketHosting host;

    BitbucketCallbackForwarder(BitbucketHosting host, Listener megaHandler) {
        this.host = host;
        this.handler = megaHandler;
    }

    @Override
    public void changed(Object data) {
        // The incoming data is dropped; listeners always receive the hosting.
        this.handler.changed(this.host);
    }
}
