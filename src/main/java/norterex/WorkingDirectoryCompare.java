/*
 * Compares a repository file's HEAD content with its working-tree copy. The HEAD side is fetched
 * into a temp file, which is empty if the file is absent at HEAD, and gets no content source or
 * repository file. The working-tree side reads the file in place through a WorkingTreeSource built
 * from the service's revision.
 */
package norterex;

import java.io.File;

final class WorkingDirectoryCompare extends AbstractRevisionCompare {
  private final CompareViewProvider diffService;

  public WorkingDirectoryCompare(RepositoryFile repo, CompareViewProvider ds) {
    super(repo, ds);
    this.diffService = ds;
  }

  protected ActionHandler doCompare(RepositoryFile repo, HgSession adapter, ActionContext parent) throws ProcessException {
    log.info("Compare Working Directory vs. HEAD revision " + repo);
    RevisionId headId = adapter.getConnection().requireHead();
    File headFile = AbstractRevisionCompare.fetchFile(repo.getPath(), headId, adapter);
    File localFile = adapter.getRepository().toFile(repo.getPath());
    Revision2 localRevision = this.getFileSource();
    ContentSource localLocation = new WorkingTreeSource(localFile, localRevision, localRevision);
    return this.diffService.createComparison(new FileContent(headFile, repo.getName() + " (CURRENT)", (ContentSource)null, this.getFileSource(), adapter.getSettings(), (RepositoryFile)null), new FileContent(localFile, repo.getName() + " (Working Directory)", localLocation, localRevision, adapter.getSettings(), repo), repo.getName(), true, parent);
  }
}
