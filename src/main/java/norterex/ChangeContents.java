/*
 * Supplies the repository, revision path and content streams for one change; each may be null, and
 * fetching contents can throw ProcessException.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ChangeContents {
	@Nullable
	RepositoryFileMapper getRepository();

	@Nullable
	FilePath getRevision();

	@Nullable
	InputStreamSupplier[] getContents(HgSession session, CancelToken cancelToken) throws ProcessException;
}
