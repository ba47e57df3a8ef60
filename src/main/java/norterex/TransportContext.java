/*
 * Holds six collaborators for transport work and exposes five of them through getters. Its two
 * actions forward to the MainFrameController held in credentials: saveFile calls openFileRevision
 * and saveText calls openFileAtLine, each passing its arguments and the window unchanged. No state
 * changes after construction.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import com.miratra.dvcs.transport.ssh.SshTransport;

public final class TransportContext
{
  private final WindowQueue repository;
  private final GitContext session;
  private final MainFrameController credentials;
  private final SshTransport sshTransport;
  private final CredentialsRequestHandler settings;
  private final Config2 host;

  public TransportContext( WindowQueue repository, GitContext session, MainFrameController credentials, SshTransport sshTransport, CredentialsRequestHandler settings, Config2 host )
  {
    this.repository = repository;
    this.session = session;
    this.credentials = credentials;
    this.sshTransport = sshTransport;
    this.settings = settings;
    this.host = host;
  }

  public WindowQueue getRepository()
  {
    return repository;
  }

  public GitContext getSession()
  {
    return session;
  }

  public SshTransport getSshTransport()
  {
    return sshTransport;
  }

  public CredentialsRequestHandler getSettings()
  {
    return settings;
  }

  public Config2 getHost()
  {
    return host;
  }

  /**
   * Only forwards the file, the type string, the change queue and the window to
   * credentials.openFileRevision.
   */
  public void saveFile( @NotNull File file, String mimeType, @NotNull ChangeQueue changes, @NotNull ParentWindow window )
  {
    this.credentials.openFileRevision( file, mimeType, changes, window );
  }

  /**
   * Forwards the text, the listener and the window to credentials.openFileAtLine.
   */
  public void saveText( @NotNull String text, @NotNull ConflictListener callback, @NotNull ParentWindow window )
  {
    this.credentials.openFileAtLine( text, callback, window );
  }

}
