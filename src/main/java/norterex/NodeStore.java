/*
 * Nodes are stored by kind, directory or file, and read back by path through one get that returns
 * either kind as an Object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directory and file nodes a change scan builds, by path.
 */
public interface NodeStore
{
	/**
	 * The node stored for the path, or null; includePrevious also looks at the nodes of the
	 * previous scan.
	 */
	@Nullable
	Object get(@NotNull FilePath path, boolean includePrevious);

	void putDirectory(@NotNull DirectoryChange directory);

	void putFile(@NotNull FileChange file);
}
