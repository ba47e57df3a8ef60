/*
 * Immutable description of a GitHub server: web and API URLs, an optional key file, client id,
 * fingerprint and a transport protocol handler. Instances are made only through two factories.
 * create takes every value as given. createDefault fills in the public github.com web and API
 * URLs, leaves key file and client id null and supplies a fixed fingerprint. The private
 * constructor assigns fields without any checks.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class GitHubServer {
    private final RemoteUrl webUrl;
    /**
     * Held apart from webUrl; the default server uses a separate API host.
     */
    private final RemoteUrl apiUrl;
    private final File keyFile;
    private final String clientId;
    private final String fingerprint;
    private final TransportProtocol handler;

    public static GitHubServer create(@NotNull RemoteUrl webUrl,
                                      @NotNull RemoteUrl apiUrl,
                                      File keyFile,
                                      String clientId,
                                      String fingerprint,
                                      TransportProtocol handler) {
        return new GitHubServer(webUrl, apiUrl, keyFile, clientId, fingerprint, handler);
    }

    /**
     * Key file and client id are null for this server, so getKeyFile and getClientId return null
     * on it.
     */
    public static GitHubServer createDefault(TransportProtocol handler) {
        return new GitHubServer(
                RemoteUrl.parse("https://github.com"),
                RemoteUrl.parse("https://api.github.com"),
                null,
                null,
                "CF:05:98:89:CA:FF:8E:D8:5E:5C:E0:C2:E4:F7:E6:C3:C7:50:DD:5C",
                handler);
    }

    private GitHubServer(@NotNull RemoteUrl webUrl,
                         @NotNull RemoteUrl apiUrl,
                         File keyFile,
                         String clientId,
                         String fingerprint,
                         @NotNull TransportProtocol handler) {
        this.webUrl = webUrl;
        this.apiUrl = apiUrl;
        this.keyFile = keyFile;
        this.clientId = clientId;
        this.fingerprint = fingerprint;
        this.handler = handler;
    }

    @NotNull
    public RemoteUrl getWebUrl() {
        return this.webUrl;
    }

    @NotNull
    public RemoteUrl getApiUrl() {
        return this.apiUrl;
    }

    public File getKeyFile() {
        return this.keyFile;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    @NotNull
    public TransportProtocol getHandler() {
        return this.handler;
    }
}
