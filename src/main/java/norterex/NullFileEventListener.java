/*
 * File event listener whose eight callbacks all do nothing, used as FileEventListener3.DEFAULT. It
 * never reads the editor or the path, so any argument, including a null editor, is accepted.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

final class NullFileEventListener
  implements FileEventListener3
  {
    /**
     * This class is concrete, so each method added to FileEventListener3 needs an empty override
     * here as well.
     */
    @Override
    public void onFileAdded( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileRemoved( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileModified( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileRenamed( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileCopied( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileIgnored( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileUnchanged( @Nullable final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileConflicted( @Nullable final DeltaEditor editor, final String file )
      {
      }
  }
