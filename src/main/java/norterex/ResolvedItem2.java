/*
 * File mapper that can give its file-backed item, which callers check for null, and resolve a path
 * to a non-null ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResolvedItem2 extends RepositoryFileMapper
{
    FileBackedItem getFileItem();

    @NotNull
    FilePath resolveRef(@NotNull FilePath filePath);
}
