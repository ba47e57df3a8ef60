/*
 * Application job that closes the lock file's stream and then deletes the temp directory, so the
 * lock file is no longer held open when its directory is removed.
 */
package norterex;

import lombok.SneakyThrows;
import java.io.FileOutputStream;

final class TempLockCleanup extends AppJob
{
	final FileOutputStream stream;

	TempLockCleanup(final FileOutputStream out)
	{
		this.stream = out;
	}

	@Override
	@SneakyThrows
	protected void run()
	{
		FileUtil.closeQuietly(stream);
		FileUtil.delete(TempDirectory.directory);
	}
}
