/*
 * Clone listener whose two callbacks do nothing; CloneListener.NO_OP uses it when no notification
 * is wanted.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class NoOpCloneListener implements CloneListener {
	@Override
	public void onRepository(RemoteUrl source) {
	}

	@Override
	public void onFile(@NotNull File target) {
	}
}
