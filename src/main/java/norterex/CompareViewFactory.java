/*
 * Creates a comparison view handler from a repository entry, compare input, optional cache and
 * action context, and may throw IOException.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompareViewFactory {
  @NotNull
  ActionHandler createView(
    @NotNull RepositoryFile entry,
    @NotNull FileCompareInput input,
    @Nullable Cache cache,
    @NotNull ActionContext context
  ) throws IOException;
}
