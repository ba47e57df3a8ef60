package norterex;

import java.security.cert.X509Certificate;

import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.jetbrains.annotations.NotNull;

public interface SvnSettings
  {
    /**
     * Shared instance that stores nothing and answers every query with null, 0 or false.
     */
    SvnSettings DEFAULT = new NullSvnSettings();

    @Null
    String getRealm( @NotNull DirectoryPath path );

    int getPort( @NotNull DirectoryPath path );

    @Null
    String getHost( @NotNull DirectoryPath path );

    @Null
    String getProtocol( @NotNull DirectoryPath path );

    void setUserName( @NotNull DirectoryPath path, @Null String userName );

    @Null
    SshCredentials loadCredentials( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveCredentials( @NotNull DirectoryPath dir, @NotNull String key, @Null SshCredentials t, @Null String repositoryId );

    @Null
    SimpleCredentials loadKey( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveKey( @NotNull DirectoryPath dir, @NotNull String key, @Null SimpleCredentials t, @Null String repositoryId );

    boolean acceptCertificate( @NotNull DirectoryPath dir, @NotNull String key, @NotNull X509Certificate[] chain, @NotNull String authMessage );

    @Null
    ClientCertificate loadProxy( @NotNull DirectoryPath dir, @NotNull String key, boolean write );

    void saveProxy( @NotNull DirectoryPath dir, @NotNull String key, @Null ClientCertificate t, @Null String repositoryId );

    void linkRepository( DirectoryPath dir, final String repositoryId, final DirectoryPath wc );

    @Null
    UsernameCredentials loadTunnel( @NotNull DirectoryPath dir, boolean write );

    void saveTunnel( @NotNull DirectoryPath dir, @Null UsernameCredentials t, @Null String repositoryId );

    @Null
    ISVNTunnelProvider getTunnelProvider();
  }
