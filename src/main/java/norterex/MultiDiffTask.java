/*
 * An action item for a tool with several candidate revisions. Executing it opens a SingleRefDialog
 * over those revisions and passes it a MultiDiffResultHandler, which reads the chosen ref back
 * through this task's package-visible fields and runs the tool.
 */
package norterex;

import java.util.List;

final class MultiDiffTask extends ActionItem {

  final ExternalTool commit;
  final AppliedContext diffOptions;
  final List items;
  final FileOpener actionContext;
  final RepositoryFileMapper callbackContext;

  MultiDiffTask( String title, List items, AppliedContext diffOptions, ExternalTool commit, FileOpener actionContext, RepositoryFileMapper callbackContext ) {
    super( title );
    this.items = items;
    this.diffOptions = diffOptions;
    this.commit = commit;
    this.actionContext = actionContext;
    this.callbackContext = callbackContext;
  }

  @Override
  protected void execute() {
    SingleRefDialog task = new SingleRefDialog( items, diffOptions.getActionContext() );
    task.open( new MultiDiffResultHandler( this, task ) );
  }
}
