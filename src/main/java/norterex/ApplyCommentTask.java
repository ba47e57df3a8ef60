/*
 * Menu item that, when executed, hands its stored commit, file path, line and repository to the
 * manager's addCommentAction. The label string goes to the ActionItem superclass.
 */
package norterex;

class ApplyCommentTask extends ActionItem
{
  final RevisionId commitId;
  final FilePath path;
  final Integer line;
  final BranchContext repository;
  final ReviewCommentManager manager;

  ApplyCommentTask( ReviewCommentManager manager, String string, RevisionId commitId, FilePath path, Integer line, BranchContext repository )
  {
    super( string );
    this.manager = manager;
    this.commitId = commitId;
    this.path = path;
    this.line = line;
    this.repository = repository;
  }

  @Override
  protected void execute()
  {
    manager.addCommentAction( commitId, path, line, repository );
  }
}
