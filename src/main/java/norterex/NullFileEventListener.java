package norterex;

/**
 * Ignores every file event, so callers can skip null checks on the listener.
 */
final class NullFileEventListener
  implements FileEventListener3
  {
    @Override
    public void onFileAdded( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileRemoved( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileModified( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileRenamed( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileCopied( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileIgnored( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileUnchanged( @Null final DeltaEditor editor, final String file )
      {
      }

    @Override
    public void onFileConflicted( @Null final DeltaEditor editor, final String file )
      {
      }
  }
