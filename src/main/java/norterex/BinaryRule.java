/*
 * Excludes a path when it names a regular file whose leading bytes JGit's RawText.isBinary reports
 * as binary.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * Excludes files with binary content, as git tells it from their first bytes. The path is read as
 * it is given; a directory, or a path that can't be read, is not excluded.
 */
final class BinaryRule extends ExclusionRule
{
    @Override
    public boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        if (isDirectory)
            return false;
        final File file = new File(path);
        // new File resolves a relative path against the process's working directory, and isFile is
        // false for a missing path as well as a directory.
        if (!file.isFile())
            return false;
        try (InputStream in = new FileInputStream(file))
        {
            return RawText.isBinary(in);
        }
        catch (IOException e)
        {
            // Read errors count as not binary, so the file stays included.
            return false;
        }
    }
}
