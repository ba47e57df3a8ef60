package norterex;

import java.security.cert.X509Certificate;

import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

/**
 * Every load returns null, every save and link does nothing, and no certificate is accepted.
 */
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
        // 0 stands for no configured port.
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
    public void setUserName( final DirectoryPath path, @Null final String userName )
      {
      }

    @Override
    public SshCredentials loadCredentials( final DirectoryPath dir, final String key, final boolean write )
      {
        return null;
      }

    @Override
    public void saveCredentials( final DirectoryPath dir, final String key, @Null final SshCredentials t, @Null final String repositoryId )
      {
      }

    @Override
    public SimpleCredentials loadKey( final DirectoryPath dir, final String key, final boolean write )
      {
        return null;
      }

    @Override
    public void saveKey( final DirectoryPath dir, final String key, @Null final SimpleCredentials t, @Null final String repositoryId )
      {
      }

    @Override
    public boolean acceptCertificate( final DirectoryPath dir, final String key, final X509Certificate[] chain, final String authMessage )
      {
        // Returning false rejects every certificate chain.
        return false;
      }

    @Override
    public ClientCertificate loadProxy( final DirectoryPath dir, final String key, final boolean write )
      {
        return null;
      }

    @Override
    public void saveProxy( final DirectoryPath dir, final String key, @Null final ClientCertificate t, @Null final String repositoryId )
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
    public void saveTunnel( final DirectoryPath dir, @Null final UsernameCredentials t, @Null final String repositoryId )
      {
      }

    @Override
    public ISVNTunnelProvider getTunnelProvider()
      {
        return null;
      }
  }
