/*
 * Implementations may return null when no commit is current, so callers have to check the result.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Tells which commit of the annotated file is the current one, for actions on it.
 */
public interface CurrentCommitProvider {
	@Nullable
	AnnotateCommit getCurrentCommit();
}
