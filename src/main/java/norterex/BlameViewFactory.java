/*
 * Supplier given to SwtThreads.callInSwtThread so that the BlameFrame is built on the SWT thread.
 * Its title is "Blame for" plus the file's relative path, and it gets a fresh ResultHandler.
 */
package norterex;

final class BlameViewFactory implements Supplier {
  final RepositoryFile file;
  final Structure structure;
  final ProjectContext2 repository;
  final String encoding;

  BlameViewFactory(RepositoryFile file, Structure structure, ProjectContext2 repository, String encoding) {
    this.file = file;
    this.structure = structure;
    this.repository = repository;
    this.encoding = encoding;
  }

  @Override
  public BlameFrame get() {
    ResultHandler handler = new ResultHandler();
    String title = "Blame for " + this.file.getRelativePath();
    return new BlameFrame(this.file, handler, this.structure, title, this.repository, this.encoding);
  }
}
