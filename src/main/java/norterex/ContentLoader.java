/*
 * Declares loading a URL's content as a nullable Pair; DEFAULT answers null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContentLoader {
	ContentLoader DEFAULT = new NullContentLoader();

	@Nullable
	Pair loadContent(@NotNull String url) throws Cancellation;
}
