/*
 * File-tree visitor that logs an access-denied failure and continues the walk. Any other
 * IOException goes to SimpleFileVisitor's default handling, which rethrows it.
 */
package norterex;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;

class ErrorTolerantVisitor extends SimpleFileVisitor {

	public final FileVisitResult handleFileFailure(Path path, IOException exception) throws IOException {
		if (exception instanceof AccessDeniedException) {
			WatchServiceFileMonitor.LOG.warn(path + ": " + exception.getMessage());
			return FileVisitResult.CONTINUE;
		} else {
			return super.visitFileFailed(path, exception);
		}
	}

	public final FileVisitResult handlePostVisitFailure(Path path, IOException exception) throws IOException {
		if (exception instanceof AccessDeniedException) {
			WatchServiceFileMonitor.LOG.warn(path + ": " + exception.getMessage());
			return FileVisitResult.CONTINUE;
		} else {
			// After a normal directory visit the exception is null, and the base class returns
			// CONTINUE; a non-null one is rethrown.
			return super.postVisitDirectory(path, exception);
		}
	}

	/**
	 * Because the visitor extends the raw SimpleFileVisitor, the overrides take Object, so these
	 * bridges cast to Path and delegate.
	 */
	@Override
	public FileVisitResult postVisitDirectory(Object dir, IOException exception) throws IOException {
		return this.handlePostVisitFailure((Path)dir, exception);
	}

	@Override
	public FileVisitResult visitFileFailed(Object dir, IOException exception) throws IOException {
		return this.handleFileFailure((Path)dir, exception);
	}
}
