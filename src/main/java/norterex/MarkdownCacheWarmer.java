package norterex;

import com.miratra.sc.markdown.MarkdownCache;

class MarkdownCacheWarmer implements Runnable {
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		MarkdownCache.warmUp();
	}
	MarkdownCacheWarmer(NorteRexLauncher owner) { super(); this.app=owner;

	}

	final NorteRexLauncher app;
}
