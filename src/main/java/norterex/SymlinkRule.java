/*
 * An exclusion rule that decides from the file system alone; the repository root and the directory
 * flag are not consulted.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Excludes symbolic links, to files or to directories. The path is read as it is given, as
 * {@link BinaryRule} reads it.
 */
final class SymlinkRule extends ExclusionRule
{
    @Override
    public boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        // Files.isSymbolicLink does not follow the link, so a link to a missing target still
        // matches, while a path that doesn't exist gives false.
        return Files.isSymbolicLink(new File(path).toPath());
    }
}
