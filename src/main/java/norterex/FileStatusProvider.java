/*
 * Looks up a file's attributes, optionally refreshed, tells whether it is tracked, and manages
 * ChangeListener9 subscribers.
 */
package norterex;

import java.io.File;

public interface FileStatusProvider
{
  FileAttributes getFileInfo( final File file, final boolean refresh );

  boolean isTracked( final File file );

  public void addListener( final ChangeListener9 changeListener );
  public void removeListener( final ChangeListener9 changeListener );
}
