/*
 * Single lookup from converter, path and snapshot to a raw map keyed by property name.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the Subversion properties, by name, of an entry at a path of a working copy.
 */
public interface PropertyProvider {
    @NotNull
    Map getProperties(@NotNull EolConverter repository, @NotNull String path, @NotNull Snapshot entry);
}
