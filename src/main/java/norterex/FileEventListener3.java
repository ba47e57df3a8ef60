package norterex;

import org.jetbrains.annotations.NotNull;

public interface FileEventListener3
  {
    /**
     * Shared instance that ignores every file event; editor may be null in every callback.
     */
    FileEventListener3 DEFAULT = new NullFileEventListener();

    void onFileAdded( @Null DeltaEditor editor, @NotNull String file );

    void onFileRemoved( @Null DeltaEditor editor, @NotNull String file );

    void onFileModified( @Null DeltaEditor editor, @NotNull String file );

    void onFileRenamed( @Null DeltaEditor editor, @NotNull String file );

    void onFileCopied( @Null DeltaEditor editor, @NotNull String file );

    void onFileIgnored( @Null DeltaEditor editor, @NotNull String file );

    void onFileConflicted( @Null DeltaEditor editor, @NotNull String file );

    void onFileUnchanged( @Null DeltaEditor editor, @NotNull String file );
  }
