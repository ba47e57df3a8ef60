/*
 * Checks that an SVN URL answers with the repository's SVN settings, then resolves the branch and
 * layout the URL points into and hands them to the listener as a clone source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Checks that an SVN URL answers, with the repository's SVN credentials, before the listener is
 * told about it as a clone source.
 */
public final class SvnCloneTask extends ConnectionCheck {
	private final CloneDialogCallback listener;
	private final RepositoryConfig config;

	public SvnCloneTask(@NotNull RemoteUrl url, @NotNull CloneDialogCallback listener, @NotNull RepositoryConfig config, @NotNull ParentWindow parent) {
		super(url, parent);
		this.listener = listener;
		this.config = config;
	}

	@Override
	protected void run(RemoteUrl url, Flags flags, CancelToken token) throws ProcessException {
		flags.report(Messages.get("Checking connectivity by SVN"));
		try {
			// The URL text is parsed as already URI-encoded; a malformed URL fails here as an
			// SVNException and surfaces as a ProcessException.
			final SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url.toString()));
			try {
				repository.setAuthenticationManager(new SvnAuthenticationManager(config.getSvnSettings(), false));
				repository.testConnection();
			} finally {
				// The session is closed whether or not the connection test succeeds.
				repository.closeSession();
			}
		} catch (SVNException e) {
			throw new ProcessException(e);
		}
		// If the check throws, the listener is never notified. The URL's branch is the source, with
		// the project root above it (trunk, branches, tags) as the range to map, where there is one.
		try {
			final RefLocation location = RefLocation.resolve(ObjectRef.create(DirectoryPath.fromUrl(SVNURL.parseURIEncoded(url.toString())), null), config.getSvnSettings());
			// The resolved location supplies a primary ref and layout plus an alternative pair,
			// and all four go into the clone source unchanged.
			listener.cloneFromSource(new CloneSource(location.getSubmoduleRef(), location.getLayout(), location.getAltRef(), location.getAltLayout(), true));
		} catch (SVNException | NorteRexException e) {
			throw new ProcessException(e);
		}
	}
}
