/*
 * Connection check that runs a Mercurial identify command against the remote URL. If the command
 * returns normally, it reports the URL to the clone listener. A ProcessException from identify
 * propagates, so the listener is not called for an unreachable or invalid source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectivityCheckTask extends ConnectionCheck {
	private final SessionSpec settings;
	private final CloneListener listener;

	public ConnectivityCheckTask(@NotNull RemoteUrl url, @NotNull CloneListener listener, @NotNull SessionSpec settings, @NotNull ParentWindow parent) {
		super(url, parent);
		this.listener = listener;
		this.settings = settings;
	}

	@Override
	protected void run(RemoteUrl url, Flags flags, CancelToken token) throws ProcessException {
		flags.report(Messages.get("Checking connectivity by Mercurial"));
		final IdentifyCommand identify = new IdentifyCommand(settings.createCommandRunner());
		identify.identify(url, OutputListener.SILENT, CancelToken.NONE);
		listener.onRepository(url);
	}
}
