/*
 * Wraps the Markdown renderer's warm-up call as a Runnable, so it can be handed to any executor or
 * thread.
 */
package norterex;

import com.miratra.sc.markdown.MarkdownRenderer;

class MarkdownCacheWarmer implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		MarkdownRenderer.warmUp();
	}
	MarkdownCacheWarmer(NorteRexLauncher owner) { super(); this.app=owner;

	}

	final NorteRexLauncher app;
}
