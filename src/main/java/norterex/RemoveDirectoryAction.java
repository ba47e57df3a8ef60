/*
 * Confirm action for removing one ignored or untracked directory. It registers a
 * RemoveFilesOperation for that single file with local deletion always on.
 */
package norterex;

import java.util.Collections;

class RemoveDirectoryAction extends AbstractAction {
  final RepositoryFile file;
  final RemoveFileAction owner;

  RemoveDirectoryAction(RemoveFileAction owner, RepositoryFile file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  protected void execute() {
    this.owner.request.getCache().register(new RemoveFilesOperation(Collections.singletonList(this.file), true), new PrefixFilter("Remove"));
  }
}
