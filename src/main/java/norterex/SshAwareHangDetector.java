/*
 * Hang detector that also acts as a script handler by forwarding each call to two wrapped
 * handlers, so one object both watches the process and configures it. When either handler sets up
 * the system SSH client, the hang dialog carries an extra hint about credential prompts. On exit
 * it stops the watch first and then notifies both handlers.
 */
package norterex;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class SshAwareHangDetector extends HangDetector implements ScriptHandler {
	private final ScriptHandler primary;
	private final ScriptHandler secondary;

	public SshAwareHangDetector(@NotNull ScriptHandler primary, @NotNull ScriptHandler secondary, @NotNull Config2 queue, BusyShellGuard shellGuard, @NotNull ActionContext context) {
		super(buildSshHint(primary, secondary), queue, shellGuard, context);

		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public void applyEnvironment(@NotNull Map environment) {

		primary.applyEnvironment(environment);
		secondary.applyEnvironment(environment);
	}

	@Override
	public void applyOptions(@NotNull Map options) {

		primary.applyOptions(options);
		secondary.applyOptions(options);
	}

	@Override
	@NotNull
	public CancelToken filter(@NotNull CancelToken token) {

		// Secondary wraps the token first, so primary's filter ends up outermost.
		token = secondary.filter(token);
		token = primary.filter(token);
		return token;
	}

	@Override
	public boolean isSilent() {
		// One silent handler is enough to make the combination silent.
		return primary.isSilent() || secondary.isSilent();
	}

	@Override
	public void onExit(@NotNull ExitStatus exitStatus) {
		// Disposing before the handlers run ends the watch loop even if a handler throws.
		dispose();

		// The finally block ensures that secondary still hears about the exit when primary's
		// onExit throws.
		try {
			primary.onExit(exitStatus);
		} finally {
			secondary.onExit(exitStatus);
		}
	}

	private static String buildSshHint(ScriptHandler primary, ScriptHandler secondary) {
		boolean isSsh = (primary instanceof SshEnvironmentConfigurer) || (secondary instanceof SshEnvironmentConfigurer);
		if (!isSsh) {
			return null;
		}

		return "This usually happens when " + AppInfo.getTitle() + " is configured to use the system SSH client, which needs to ask for credentials. Due to technical issues, " + AppInfo.getTitle() + " can't read the SSH client's input request and hence hangs.\n\n";
	}
}
