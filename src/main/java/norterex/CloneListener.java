/*
 * Callbacks for a remote source and a local file; NO_OP is a shared instance that ignores both.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface CloneListener {
	CloneListener NO_OP = new NoOpCloneListener();

	void onRepository(RemoteUrl source);

	void onFile(@NotNull File target);
}
