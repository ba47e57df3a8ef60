/*
 * An action item for a tool with a left and a right list of candidate revisions. Executing it
 * opens a RangeDialog over both lists and passes it a PairDiffResultHandler, which reads the
 * chosen from and to refs back through this task's package-visible fields and runs the tool.
 */
package norterex;

import java.util.List;

final class PairDiffTask extends ActionItem {

  final ExternalTool commit;
  final AppliedContext diffOptions;
  final List leftItems;
  final List rightItems;
  final FileOpener actionContext;
  final RepositoryFileMapper callbackContext;

  PairDiffTask( String title, List leftItems, List rightItems, AppliedContext diffOptions, ExternalTool commit, FileOpener actionContext, RepositoryFileMapper callbackContext ) {
    super( title );
    this.leftItems = leftItems;
    this.rightItems = rightItems;
    this.diffOptions = diffOptions;
    this.commit = commit;
    this.actionContext = actionContext;
    this.callbackContext = callbackContext;
  }

  @Override
  protected void execute() {
    RangeDialog task = new RangeDialog( leftItems, rightItems, diffOptions.getActionContext() );
    task.open( new PairDiffResultHandler( this, task ) );
  }
}
