/*
 * A one-method interface that supplies that directory as a File, annotated as never null.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a directory watch is registered with: the directory in which the monitor creates its
 * trigger files, so that their events mark a point in the stream of changes.
 */
interface WatchOptions {
    @NotNull
    File getFile();
}
