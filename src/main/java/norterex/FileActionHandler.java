/*
 * Adds to file status lookups the callbacks a file operation reports into: output lines with their
 * position, per-action success and fatality, tracked, locked and hidden flags, and file additions,
 * removals and refreshes.
 */
package norterex;

import java.io.File;

public interface FileActionHandler extends FileStatusProvider
{
  void reportLine( final File file, final int lineNumber, final int column, final String line );

  void recordChange( final File file, final boolean success, final String action, final boolean fatal );

  void setTracked( final File file, final boolean tracked );
  void setLocked( final File file, final boolean locked );
  void setHidden( final File file, final boolean hidden );

  void addFile( final File file );
  void removeFile( final File file );

  void refreshFile( final File file );
}
