/*
 * Sets up the environment of a git child process so that git's credential prompts go to a helper
 * program, and can also pass a configured HTTP proxy through environment variables. create builds
 * a CredentialsSession from the credential store and action context. The constructor gives
 * HelperProcess the helper's main class, temp dir and port, and registers the session with the
 * request handler under this helper's id. configure fills the environment map, and handle
 * unregisters the session when the process ends.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

import norterex.ActionContext;
import norterex.CancelToken;
import norterex.ConfigReader;
import norterex.SshCredentialStore;
import norterex.CredentialsRequestHandler;
import norterex.CredentialsSession;
import norterex.ExitStatus;
import norterex.HelperProcess;
import norterex.HttpSettings;
import norterex.Listener2;
import norterex.LocalRepository2;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.PasswordDecodeException;
import norterex.ProxySettings;
import norterex.TextCodec;

public final class AskPassEnvironmentInjector extends HelperProcess {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.transport.injector");
    private final File repositoryDir;
    private final String remoteId;
    private final CredentialsRequestHandler authRegistry;
    private final CredentialsSession authContext;
    private final FS fileSystem;
    private final ProxySettings proxySettings;
    private final HttpSettings proxyPasswordStore;

    public static HelperProcess create(@NotNull File repositoryDir, @NotNull String remoteId, CredentialsRequestHandler authRegistry, File tempDir, int port, @NotNull SshCredentialStore credentialStore, @NotNull FS fileSystem, @NotNull ProxySettings proxySettings, @NotNull HttpSettings proxyPasswordStore, Listener2 listener, ActionContext actionContext) {
        CredentialsSession authContext = new CredentialsSession(credentialStore, actionContext);
        return new AskPassEnvironmentInjector(repositoryDir, remoteId, authRegistry, authContext, tempDir, port, fileSystem, proxySettings, proxyPasswordStore, listener);
    }

    private AskPassEnvironmentInjector(@NotNull File repositoryDir, @NotNull String remoteId, @NotNull CredentialsRequestHandler authRegistry, @NotNull CredentialsSession authContext, File tempDir, int port, @NotNull FS fileSystem,
                                       @NotNull ProxySettings proxySettings, @NotNull HttpSettings proxyPasswordStore, Listener2 listener) {
        // The main class given here is the program git runs through GIT_ASKPASS, and the port is
        // where that program sends its credential requests.
        super(tempDir, port, com.miratra.norterex.transport.askpass.SgAskPasswordMain.class, listener);

        this.repositoryDir = repositoryDir;
        this.remoteId = remoteId;
        this.authRegistry = authRegistry;
        this.authContext = authContext;
        this.fileSystem = fileSystem;
        this.proxySettings = proxySettings;
        this.proxyPasswordStore = proxyPasswordStore;
        // The matching unregisterUi call is in handle, so the session stays registered until the
        // process reports its exit status.
        authRegistry.registerUi(getId(), authContext);
    }

    @Override
    protected void configure(String httpId, @NotNull Map map) {
        addScriptToPath(map);
        map.put("GIT_ASKPASS", scriptName("askpass"));
        // The helper reads this value back with getLongProperty, so httpId must be a decimal
        // number string. remoteId is read back through HelperEnv.getRemoteId.
        map.put("norterex.httpId", httpId);
        map.put("norterex.remoteId", this.remoteId);
        String proxyAddress = this.proxySettings.getHost();
        // Without a proxy host only the askpass entries are set.
        if(proxyAddress == null) {
            return;
        }

        FileBasedConfig config = null;

        // The user-level config is the base of the repository's .git/config, so a proxy set at
        // either level can be seen by the check below. If loadUserConfig throws, config stays null
        // and that check is skipped.
        try {
            config = LocalRepository2.loadUserConfig(this.fileSystem);
            File configFile = this.fileSystem.resolve(new File(this.repositoryDir, LocalRepository2.DOT_GIT.getDirectoryName()), "config");
            config = new FileBasedConfig(config, configFile, this.fileSystem);
            config.load();
        } catch(IOException ignored) {
        } catch(ConfigInvalidException ignored) {
        }

        // A proxy that git is already configured with, under http.proxy or https.proxy, takes
        // precedence over ours.
        if(config != null && (config.getString("http", null, "proxy") != null || config.getString("https", null, "proxy") != null)) {
            LOG.debug("Ignoring our own proxy configuration, as config contains proxy configuration.");
            return;
        }

        Map env = System.getenv();
        // If any of these upper-case variables is present in this process's environment, the
        // system proxy is left to git. Only the upper-case names are checked, while the lower-case
        // names are the ones written.
        if(!env.containsKey("HTTP_PROXY") && !env.containsKey("HTTPS_PROXY") && !env.containsKey("NO_PROXY")) {
            LOG.info("Using configured http proxy " + proxyAddress);
            StringBuilder builder = new StringBuilder();
            builder.append("http://");
            String proxyUser = this.proxySettings.getUser();
            if(proxyUser != null) {
                builder.append(proxyUser);
                String proxyPassword;
                try {
                    // If the password cannot be decoded, configure returns without setting any
                    // proxy variable, but GIT_ASKPASS and the ids are already in the map.
                    proxyPassword = TextCodec.decode(this.proxyPasswordStore.getPassword());
                } catch(PasswordDecodeException e) {
                    return;
                }

                if(proxyPassword != null) {
                    builder.append(":");
                    builder.append(proxyPassword);
                }

                builder.append("@");
            }

            builder.append(proxyAddress);
            builder.append(":");
            builder.append(this.proxySettings.getPort());
            map.put("http_proxy", builder.toString());
            map.put("https_proxy", builder.toString());
            // The value is only copied, unchanged, when it is present.
            String nonProxyHosts = ConfigReader.getSystemProperty("http.nonProxyHosts");
            if(nonProxyHosts != null) {
                map.put("no_proxy", nonProxyHosts);
            }
        } else {
            LOG.debug("Ignoring our own proxy configuration, as system contains proxy configuration.");
        }
    }

    @Override
    public void applyOptions(@NotNull Map env) {
    }

    @NotNull
    @Override
    public CancelToken filter(@NotNull CancelToken token) {
        return token;
    }

    @Override
    public boolean isSilent() {
        return this.authContext.isCancelled();
    }

    @Override
    protected void handle(@NotNull ExitStatus status) {
        // Only failure_authentication turns persistence off. Every other exit status, including
        // other failures, leaves the session persistent.
        this.authRegistry.unregisterUi(this.authContext);
        this.authContext.setPersistent(status != ExitStatus.failure_authentication);
    }
}
