/*
 * Logs every URL passed to this handler. Only URLs with one of the two accepted scheme prefixes go
 * on to the command server as a project location; all others are dropped after logging.
 */
package norterex;

import com.miratra.q.swt.QOsxSwtExt;

class UrlHandlerAdapter implements QOsxSwtExt.UrlHandler {UrlHandlerAdapter(NorteRexLauncher launcher, Listener2 listener) {
    super();
    this.owner=launcher;
    this.listener=listener;

}

	@Override
	public void handleUrl(final String url) {
		LoggerFactory.getLogger("norterex.system").info("got URL: " + url);
		if (url.startsWith("norterex://") || url.startsWith("sourcetree://")) {
			CommandServer.sendCommand(new RepositoryLocation(ViewTarget.project, url, null), listener);
		}
	}

	final Listener2 listener;
	final NorteRexLauncher owner;
}
