/*
 * Per-directory connection settings and stored secrets: realm, host, port and protocol lookups, a
 * user-name setter, and load and save pairs for four credential kinds. Three kinds are keyed by
 * directory and key string, the tunnel kind by directory alone. Saves take an optional repository
 * id, linkRepository ties an id to a working copy, and DEFAULT stores nothing.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.security.cert.CertificateException;

public interface SvnSettings
  {
    SvnSettings DEFAULT = new NullSvnSettings();

    @Nullable
    String getRealm( @NotNull DirectoryPath path );

    int getPort( @NotNull DirectoryPath path );

    @Nullable
    String getHost( @NotNull DirectoryPath path );

    @Nullable
    String getProtocol( @NotNull DirectoryPath path );

    void setUserName( @NotNull DirectoryPath path, @Nullable String userName );

    @Nullable
    SshCredentials loadCredentials( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveCredentials( @NotNull DirectoryPath dir, @NotNull String key, @Nullable SshCredentials t, @Nullable String repositoryId );

    @Nullable
    SimpleCredentials loadKey( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveKey( @NotNull DirectoryPath dir, @NotNull String key, @Nullable SimpleCredentials t, @Nullable String repositoryId );

    /**
     * A chain can be refused either by returning false or by throwing CertificateException, so
     * callers have to handle both outcomes.
     */
    boolean acceptCertificate( @NotNull DirectoryPath dir, @NotNull String key, @NotNull X509Certificate[] chain, @NotNull String authMessage ) throws CertificateException;

    @Nullable
    ClientCertificate loadProxy( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveProxy( @NotNull DirectoryPath dir, @NotNull String key, @Nullable ClientCertificate t, @Nullable String repositoryId );

    void linkRepository( DirectoryPath dir, final String repositoryId, final DirectoryPath wc );

    @Nullable
    UsernameCredentials loadTunnel( @NotNull DirectoryPath dir, boolean write );

    void saveTunnel( @NotNull DirectoryPath dir, @Nullable UsernameCredentials t, @Nullable String repositoryId );

    /**
     * Returns an SVNKit tunnel provider, or null when there is none.
     */
    @Nullable
    ISVNTunnelProvider getTunnelProvider();
  }
