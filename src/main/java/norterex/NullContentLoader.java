/*
 * Loader that finds nothing: a non-null URL yields null, and a null URL throws
 * IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NullContentLoader implements ContentLoader {
	@Nullable
	public Pair loadContent(@NotNull String url) {
		if (url == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return null;
		}
	}
}
