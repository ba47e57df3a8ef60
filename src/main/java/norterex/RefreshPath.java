/*
 * Immutable record of one path to refresh, its detail mode and whether that refresh is recursive;
 * RefreshResult reads these per affected repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefreshPath
{
	@NotNull
	private final FilePath path;
	@NotNull
	private final Detail mode;
	private final boolean recursive;

	public RefreshPath(final @NotNull FilePath path, final @NotNull Detail mode, final boolean recursive)
	{
		this.path = path;
		this.mode = mode;
		this.recursive = recursive;
	}

	@NotNull
	public FilePath getPath()
	{
		// The assert only runs with assertions enabled; the constructor's parameters are already
		// marked not null.
		final FilePath result = path;
		assert
			result != null;
		return result;
	}

	@NotNull
	public Detail getMode()
	{
		final Detail result = mode;
		assert
			result != null;
		return result;
	}

	public boolean isRecursive()
	{
		return recursive;
	}
}
