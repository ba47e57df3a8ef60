/*
 * Receives one callback per file outcome, each with the file path and an editor that may be null;
 * DEFAULT ignores every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileEventListener3
  {
    FileEventListener3 DEFAULT = new NullFileEventListener();

    /**
     * Every implementation must accept a null editor in all eight methods.
     */
    void onFileAdded( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileRemoved( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileModified( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileRenamed( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileCopied( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileIgnored( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileConflicted( @Nullable DeltaEditor editor, @NotNull String file );

    void onFileUnchanged( @Nullable DeltaEditor editor, @NotNull String file );
  }
