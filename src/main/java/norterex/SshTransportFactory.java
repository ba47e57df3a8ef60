/*
 * Builds the script handler used to run remote commands for a repository URL. With no URL it
 * returns the no-op handler. Otherwise it picks the built-in or the system SSH client from the
 * helper config, and creates an askpass helper process that draws credentials from the store and
 * the password store. Both are wrapped in an SshAwareHangDetector. The noCache flag decides
 * whether a BusyShellGuard tied to the action context is passed to those parts or null is passed
 * instead.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.transport.askpass.AskPassEnvironmentInjector;

public final class SshTransportFactory implements ScriptHandlerFactory {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.executable.remoteCmd");
	private final CredentialStore2 store;
	private final boolean noCache;
	private final GitSettings sshSettings;
	private final HelperConfig config;
	private final ActionContext context;

	/**
	 * The reported argument numbers count noCache as argument 0, so a null store is reported as
	 * argument 1.
	 */
	public static ScriptHandlerFactory create(boolean noCache, CredentialStore2 store, GitSettings sshSettings, HelperConfig config, ActionContext context) {
		if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (sshSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			return new SshTransportFactory(noCache, store, sshSettings, config, context);
		}
	}

	/**
	 * The private constructor repeats the same checks, so an instance always holds non-null
	 * collaborators.
	 */
	private SshTransportFactory(boolean noCache, CredentialStore2 store, GitSettings sshSettings, HelperConfig config, ActionContext context) {
		if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (sshSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (config == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			this.config = config;
			this.store = store;
			this.noCache = noCache;
			this.sshSettings = sshSettings;
			this.context = context;
		}
	}

	public ScriptHandler create(@NotNull File tmpDir, @Nullable String url) {
		// tmpDir is required even without a URL, because the no-op factory also receives it.
		if (tmpDir == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (url == null) {
			return NoOpScriptHandler.DEFAULT.create(tmpDir, url);
		} else {
			// One guard is created per call and shared by the built-in transport, the helper and
			// the hang detector; with noCache set, each of them receives null instead.
			BusyShellGuard guard = new BusyShellGuard(this.context);
			ScriptHandler delegate;
			// The client choice is logged at info level under norterex.executable.remoteCmd.
			if (this.config.isEnabled()) {
				LOG.info("Using built-in SSH client");
				delegate = new SmartSshTransport(this.config.getWorkDir(), this.config.getPort(), this.config.getTransport(), this.store, this.config.getInstallation(), this.noCache ? null : guard);
			} else {
				LOG.info("Using system SSH client");
				delegate = new SshEnvironmentConfigurer(this.config.getInstallation());
			}

			BusyShellGuard shellGuard = this.noCache ? null : guard;
			// The file system is detected from the configured git executable on every call, and
			// the configured password store is adapted together with the action context.
			HelperProcess helper = AskPassEnvironmentInjector.create(tmpDir, url, this.config.getTarget(), this.config.getWorkDir(), this.config.getPort(), this.store, GitExecutor
					.detectFileSystem(this.sshSettings.getGitExe()), this.config.getListener(), new PasswordStoreAdapter(this.config.getStore(), this.context), this.config.getInstallation(), shellGuard);
			return new SshAwareHangDetector((ScriptHandler) delegate, helper, this.config.getFactory(), shellGuard, this.context);
		}
	}
}
