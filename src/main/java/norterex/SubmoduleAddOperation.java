/*
 * Registers an existing directory inside a repository as one of its submodules. addSubmodule
 * checks that the path is canonical and a nested repository, opens it, and picks one of two
 * configuration routes by whether its repository is empty, closing the sub-repository afterwards.
 * The non-empty route records the path in the submodule config and stages the config file; the
 * other needs a HEAD, collects URL candidates from both origin remotes, lets the user choose one
 * when an ActionContext exists, and runs the submodule add command.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SubmoduleAddOperation extends SingleChangeOperation {
    private final ActionContext progressMonitor;

    /**
     * Returns the URL candidates for the submodule: the URL relative to the suggested URL (if it can be
     * determined) followed by the given URL.
     */
    public static List buildUrlCandidates(final String subUrl, final String suggestedUrl) {
        // Without a suggested URL nothing can be relativised, so the given URL is the single
        // candidate; the same happens when relativize returns null.
        if (suggestedUrl == null) {
            return Collections.singletonList(subUrl);
        }

        final RemoteUrl absolute = RemoteUrl.parse(subUrl);
        final RemoteUrl suggested = RemoteUrl.parse(suggestedUrl);

        final String relative = RemoteUrl.relativize(suggested, absolute);
        if (relative == null) {
            return Collections.singletonList(subUrl);
        }

        // The relative form comes first, which makes it the entry SubmoduleUrlDialog preselects;
        // if relativize yields R the list is [R, subUrl].
        return Arrays.asList(new String[]{relative, subUrl});
    }

    /**
     * Registers the repository located at the given path as submodule of the given repository.
     *
     * @param path        = submodule directory
     * @param repository  = repository where submodule gets added
     * @return false if the path is no repository that can be registered
     */
    public static boolean addSubmodule(final FilePath path, final LocalRepository repository, final OperationReporter progress, final ResultReporter notifier, final ActionContext actionContext) throws ProcessException {
        final File subRoot = repository.getSettings().toFile(path);

        final File canonicalRoot;
        try {
            canonicalRoot = subRoot.getCanonicalFile();
        } catch (final IOException e) {
            return false;
        }

        // Only a root equal to its canonical form is accepted, so a path reached through a
        // symbolic link or with redundant segments returns false instead of being registered.
        if (!canonicalRoot.equals(subRoot)) {
            return false;
        }

        if (!RepositoryFiles.isNestedRepository(subRoot, repository.getValidRepository().getAdminDir())) {
            return false;
        }

        final LocalRepository subRepo = repository.getOpener().open(new FileRoot(subRoot));
        try {
            // A repository whose getRepository() is not empty goes to configureSvnSubmodule with
            // the parent's submodule config; an empty one goes to configureGitSubmodule.
            if (!subRepo.getRepository().isEmpty()) {
                configureSvnSubmodule(path, repository, progress, notifier, repository.getSubmoduleConfig());
            } else {
                configureGitSubmodule(path, repository, subRepo, progress, notifier, actionContext);
            }
        } finally {
            subRepo.close();
        }
        // Reached on every route that does not throw, including a closed URL dialog, so the root
        // is reported as structure-changed and true is returned then too.
        notifier.report(FilePath.ROOT, Detail.STRUCTURE_CHANGED, true);
        return true;
    }

    public SubmoduleAddOperation(final RepositoryFile context, final ActionContext progressMonitor) {
        super(context);
        this.progressMonitor = progressMonitor;
    }

    @Override
    protected void process(final FilePath path, final LocalRepository repository, final OperationReporter progress, final ResultReporter notifier, final Flags pref, final CancelToken cancel) throws ProcessException {
        addSubmodule(path, repository, progress, notifier, progressMonitor);
    }

    private static void configureGitSubmodule(final FilePath path, final LocalRepository superRepo, final LocalRepository subRepo, final OperationReporter progress, final ResultReporter notifier, final ActionContext context) throws ProcessException {
        // Without a HEAD the sub-repository has no commit to point at, so the operation stops with
        // a ProcessException.
        if (subRepo.getValidRepository().getHead() == null) {
            throw new ProcessException("Can't add empty submodule.", "The submodule requires to have at least one commit so it can be registered in the parent repository.");
        }

        final RepositoryConfig2 superConfig = RepositoryConfig2.load(superRepo.getValidRepository(), superRepo.getPathProvider());
        final File submoduleDir = superRepo.getSettings().toFile(path);

        final RepositoryConfig2 config = RepositoryConfig2.load(subRepo.getValidRepository(), subRepo.getPathProvider());
        final Remote fromOrigin = superConfig.getOriginRemote();
        final Remote toOrigin = config.getOriginRemote();


        final List urls;
        final RemoteUrl suggested;
        // With an origin in the sub-repository its URL is the candidate, preceded by a relative
        // form when the parent also has an origin; without one the only candidate is the
        // directory's absolute path and the suggested URL is built from the directory.
        if (toOrigin != null) {
            final RemoteUrl toUrl = toOrigin.getUrl();

            if (fromOrigin != null) {
                urls = buildUrlCandidates(toUrl.toEncodedString(false), fromOrigin.getUrl().toEncodedString(false));
            } else {
                urls = Collections.singletonList(toUrl.toEncodedString(false));
            }
            suggested = toUrl;
        } else {
            urls = Collections.singletonList(submoduleDir.getAbsolutePath());
            suggested = RemoteUrl.fromFile(submoduleDir);
        }


        final RemoteUrl targetUrl;

        // With an ActionContext the user picks from the candidates, and a null dialog leaves the
        // submodule unregistered; without one the sub-repository's origin URL is used and its
        // absence is an error.
        if (context != null) {
            final SubmoduleUrlDialogRunner runner = new SubmoduleUrlDialogRunner(urls, context);
            final SubmoduleUrlDialog dialog = (SubmoduleUrlDialog) runner.show();
            if (dialog == null) {
                return;
            }
            targetUrl = RemoteUrl.parse(dialog.getChosenUrl());
        } else {
            if (toOrigin == null) {
                throw new ProcessException("Can't determine submodule URL for '" + submoduleDir + "'.");
            }
            targetUrl = toOrigin.getUrl();
        }

        superRepo.createSubmoduleCommand().add(path, targetUrl, suggested, progress.getStatus());

        notifier.report(path, Detail.ADDED, true);
    }

    private static void configureSvnSubmodule(final FilePath path, final LocalRepository repository, final OperationReporter progress, final ResultReporter notifier, final SubmoduleConfig svnSubmodules) throws ProcessException {
        final StatusMap status = StatusMap.scan(RepoContext.fromRepository(repository.getValidRepository()), false, repository.getPathProvider());
        // A path already present in the scanned status is updated in place and reported CHANGED; a
        // new one is added under its parent and reported ADDED.
        if (status.getPaths().contains(path)) {
            log.debug("Reconfiguring SVN submodule " + path);
            svnSubmodules.update(path, progress.getStatus());
            notifier.report(path, Detail.CHANGED, true);
        } else {
            log.debug("Adding SVN submodule " + path);
            svnSubmodules.add(path.getParent(), path, progress.getStatus());
            notifier.report(path, Detail.ADDED, true);
        }
        // The config file at status.getConfigPath() is then staged in the parent repository and
        // the root status is reported as changed.
        repository.createAddOperation().add(Collections.singletonList(status.getConfigPath()), true, progress.getStatus(), Flags.DEFAULT);
        notifier.report(FilePath.ROOT, Detail.STATUS, true);
    }
}
