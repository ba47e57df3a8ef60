/*
 * SvnSettings with nothing configured, used as SvnSettings.DEFAULT. Every lookup returns null,
 * zero or false, and every save, link or user-name call is dropped, so nothing is kept between
 * calls.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.jetbrains.annotations.Nullable;

final class NullSvnSettings
  implements SvnSettings
  {
    @Override
    public String getRealm( final DirectoryPath path )
      {
        return null;
      }

    @Override
    public int getPort( final DirectoryPath path )
      {
        // A port of 0 comes back for every path, alongside the null host and protocol.
        return 0;
      }

    @Override
    public String getHost( final DirectoryPath path )
      {
        return null;
      }

    @Override
    public String getProtocol( final DirectoryPath path )
      {
        return null;
      }

    @Override
    public void setUserName( final DirectoryPath path, @Nullable final String userName )
      {
      }

    @Override
    public SshCredentials loadCredentials( final DirectoryPath dir, final String key, final boolean write )
      {
        // No credentials come back whatever the write flag is, so a load right after
        // saveCredentials still yields null.
        return null;
      }

    @Override
    public void saveCredentials( final DirectoryPath dir, final String key, @Nullable final SshCredentials t, @Nullable final String repositoryId )
      {
      }

    @Override
    public SimpleCredentials loadKey( final DirectoryPath dir, final String key, final boolean write )
      {
        return null;
      }

    @Override
    public void saveKey( final DirectoryPath dir, final String key, @Nullable final SimpleCredentials t, @Nullable final String repositoryId )
      {
      }

    @Override
    public boolean acceptCertificate( final DirectoryPath dir, final String key, final X509Certificate[] chain, final String authMessage )
      {
        // Rejects every certificate chain without reading it, and never throws the
        // CertificateException that the interface allows.
        return false;
      }

    @Override
    public ClientCertificate loadProxy( final DirectoryPath dir, final String key, final boolean write )
      {
        return null;
      }

    @Override
    public void saveProxy( final DirectoryPath dir, final String key, @Nullable final ClientCertificate t, @Nullable final String repositoryId )
      {
      }

    @Override
    public void linkRepository( final DirectoryPath dir, final String repositoryId, final DirectoryPath wc )
      {
      }

    @Override
    public UsernameCredentials loadTunnel( final DirectoryPath dir, final boolean write )
      {
        return null;
      }

    @Override
    public void saveTunnel( final DirectoryPath dir, @Nullable final UsernameCredentials t, @Nullable final String repositoryId )
      {
      }

    @Override
    public ISVNTunnelProvider getTunnelProvider()
      {
        // No tunnel provider is offered.
        return null;
      }
  }
