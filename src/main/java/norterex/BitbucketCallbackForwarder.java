/*
 * Adapter that passes each refresh on to the wrapped listener, always handing over the hosting
 * object and never the incoming data.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class BitbucketCallbackForwarder implements ChangeListener {
    final ChangeListener handler;
    final BitbucketHosting host;

    BitbucketCallbackForwarder(BitbucketHosting host, ChangeListener megaHandler) {
        this.host = host;
        this.handler = megaHandler;
    }

    @Override
    public void onRefresh(Object data) {
        this.handler.onRefresh(this.host);
    }
}
