/*
 * Wraps another SVNKit HTTP connection factory and refuses, before any connection is made, hosts
 * that CloneRepositoryPage reports as unsupported. Every other call goes straight to the wrapped
 * factory.
 */
package norterex;

import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnection;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

class SvnConnectionFactory implements IHTTPConnectionFactory {
	/**
	 * @see IHTTPConnectionFactory#createHTTPConnection(
	 *      org.tmatesoft.svn.core.io.SVNRepository)
	 */
	@Override
	public IHTTPConnection createHTTPConnection(SVNRepository repository) throws SVNException {
		final Pair<String, String> error = CloneRepositoryPage.unsupportedHostError(repository.getLocation().getHost());
		// A non-null pair becomes an SVNException with code UNKNOWN, whose message joins both
		// parts with a space. For example, the pair (A, B) gives A B.
		if (error != null)
			throw new SVNException(SVNErrorMessage.create(SVNErrorCode.UNKNOWN, error.getFirst() + " " + error.getSecond()));
		return delegate.createHTTPConnection(repository);
	}

	/**
	 * @see IHTTPConnectionFactory#useSendAllForDiff(org.tmatesoft.svn.core.io.SVNRepository)
	 */
	@Override
	public boolean useSendAllForDiff(SVNRepository repository) throws SVNException {
		// There is no host check here; only connection creation is guarded.
		return delegate.useSendAllForDiff(repository);
	}
	SvnConnectionFactory(final NorteRexLauncher launcher, final IHTTPConnectionFactory connectionFactory) {
		this.owner=launcher; this.delegate=connectionFactory;
	}

	final IHTTPConnectionFactory delegate;
	final NorteRexLauncher owner;
}
