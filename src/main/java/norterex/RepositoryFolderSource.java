/*
 * A single accessor for the repository folder; callers must handle a null result.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the folder the repository tasks work with; null when none is configured.
 */
public interface RepositoryFolderSource
{
    @Nullable
    File getRepositoryFolder();
}
