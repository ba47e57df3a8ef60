/*
 * Callback that receives a repository together with the changes presenter it acts on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EventHandler2 {

	void handle(@NotNull final Repository2 repository, @NotNull final ChangesPresenter parent);
}
