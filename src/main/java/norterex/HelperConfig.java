/*
 * Holds the settings for one helper setup: transport, authentication settings, request handler,
 * working directory, port, proxy settings, password store and two further collaborators. All
 * fields are final and set once by the constructor, and each getter only returns its field.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshTransport;

import java.io.File;

public class HelperConfig
{
    private final SshTransport transport;
    /**
     * Kept only so that isEnabled can consult it; no getter exposes it.
     */
    private final com.miratra.dvcs.transport.ssh.SshAuthSettings auth;
    private final CredentialsRequestHandler target;
    private final File workDir;
    private final int port;
    private final ProxySettings listener;
    private final PasswordStore store;
    private final Config2 factory;
    private final Listener2 installation;

    public HelperConfig(SshTransport transport, com.miratra.dvcs.transport.ssh.SshAuthSettings auth,
        CredentialsRequestHandler target, File workDir, int port, ProxySettings listener,
        PasswordStore store, Config2 factory, Listener2 installation)
    {
        this.transport = transport;
        this.auth = auth;
        this.target = target;
        this.workDir = workDir;
        this.port = port;
        this.listener = listener;
        this.store = store;
        this.factory = factory;
        this.installation = installation;
    }

    public SshTransport getTransport()
    {
        return transport;
    }

    public CredentialsRequestHandler getTarget()
    {
        return target;
    }

    public File getWorkDir()
    {
        return workDir;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Enabled only when the auth settings say so and the port is positive; a port of 0 or below
     * disables it even with auth on.
     */
    public boolean isEnabled()
    {
        return auth.isEnabled() && port > 0;
    }

    public ProxySettings getListener()
    {
        return listener;
    }

    public PasswordStore getStore()
    {
        return store;
    }

    public Config2 getFactory()
    {
        return factory;
    }

    public Listener2 getInstallation()
    {
        return installation;
    }
}
