/*
 * Dialog factory that stores a submodule, its flags and two providers when it is built and creates
 * a SubmoduleWizard on demand. The repo config, repository info and notifier are read from the
 * providers only when createDialog runs, not at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the dialog for initializing an SVN submodule. Here fetch carries the parent's has-origin
 * flag.
 */
final class SvnSubmoduleDialogTask extends DialogFactory {

  final FileEntryImpl submodule;
  final boolean fetch;
  final ObjectRef remoteRef;
  final RepositoryLayout repositoryProvider;
  final RepositoryState4 handler;

  SvnSubmoduleDialogTask(FileEntryImpl submodule, boolean fetch, ObjectRef remoteRef, RepositoryLayout repositoryProvider, RepositoryState4 handler) {
    super();
    this.submodule = submodule;
    this.fetch = fetch;
    this.remoteRef = remoteRef;
    this.repositoryProvider = repositoryProvider;
    this.handler = handler;
  }

  @Override
  @NotNull
  protected SubmoduleWizard createDialog() {
    return new SubmoduleWizard(submodule, fetch, remoteRef, repositoryProvider.getRepoConfig(), handler.getRepositoryInfo(), handler.getNotifier());
  }
}
