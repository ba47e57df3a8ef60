/*
 * Defines one command callback. The file entry and revision may be null; the change queue and
 * parent window may not.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommandHandler {
    void execute(@Nullable RepositoryFile fileEntry, @Nullable RevisionId objectId, @NotNull ChangeQueue changeQueue, @NotNull ParentWindow window);
}
