/*
 * Static reachability checks run before a remote is set up; the class can't be instantiated.
 * verify opens an SVNKit session at the location and asks for the node kind at its root path,
 * closing the session whatever happens. verifyUrl runs git ls-remote and reports failure only
 * through the thrown ProcessException.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Checks that a remote can be reached before it is configured: an SVN location must exist in its
 * repository, and a git URL must answer git ls-remote.
 */
public final class RemoteVerifier {
    private RemoteVerifier() {
    }

    /**
     * Connects with the repository's SVN credentials and fails if nothing exists at the location
     * (at its revision, or at HEAD).
     */
    public static void verify(@NotNull ObjectRef location, @NotNull RepositoryConfig config) throws NorteRexException {
        try {
            final SVNRepository repository = SVNRepositoryFactory.create(location.getUrl().getSvnUrl());
            try {
                repository.setAuthenticationManager(new SvnAuthenticationManager(config.getSvnSettings(), false));
                // A null revision becomes -1, which SVNKit reads as the latest revision; a
                // location without a pinned revision is therefore checked at HEAD.
                final long revision = location.getRevision() != null ? location.getRevision() : -1;
                // The empty path is relative to the URL the session was created for, so this tests
                // the location itself.
                if (repository.checkPath("", revision) == SVNNodeKind.NONE) {
                    throw new NorteRexException("'" + location.getUrl() + "' does not exist in the SVN repository.");
                }
            } finally {
                // Closing in finally also ends the session when the check throws.
                repository.closeSession();
            }
        } catch (SVNException e) {
            // SVNKit failures are converted through NorteRexException.wrap, so callers see a
            // single checked exception type.
            throw NorteRexException.wrap(e);
        }
    }

    /**
     * Lists the branches of the URL with git ls-remote, run in the directory; fails if the URL
     * can't be reached or is no git repository.
     */
    public static void verifyUrl(@NotNull RemoteUrl url, @NotNull File directory, @NotNull GitExecutor executor,
                                 @NotNull RepoConfig config, @NotNull CancelToken cancelToken) throws ProcessException {
        // The listed branches are discarded; success only means the command finished. The URL is
        // passed as a remote name, so ls-remote queries it directly and no configured remote is
        // needed.
        new LsRemoteCommand(directory, executor, config).listBranches(new RemoteName(url.toString()), OutputListener.LOG_ALL, cancelToken);
    }
}
