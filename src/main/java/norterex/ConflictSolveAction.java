/*
 * Opens the in-app conflict solver for a merge that createView has already computed. When run, it
 * builds a ConflictSolveView from the owning AbstractFileActions' settings, workspace and merged
 * file, puts it in a TextComponentsPage and shows it.
 */
package norterex;

import org.eclipse.jgit.merge.MergeResult;
import org.jetbrains.annotations.NotNull;

class ConflictSolveAction implements ActionHandler {

  final MergeResult result;
  final ConflictFiles mergeInput;
  final Revision2 revision;
  final ContentSource source;
  final AbstractFileActions owner;
  final ConflictAction action;
  final String title;

  ConflictSolveAction(AbstractFileActions owner, ConflictAction action, String title, MergeResult result, ConflictFiles mergeInput, ContentSource source, Revision2 revision) {
    this.owner = owner;
    this.action = action;
    this.title = title;
    this.result = result;
    this.mergeInput = mergeInput;
    this.source = source;
    this.revision = revision;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    // Every collaborator comes from the owner at run time, apart from the action and the merged
    // file.
    final ConflictSolveView content = new ConflictSolveView(owner.workspace, action, owner.settingsAdapter.getSettings(), owner.diffOptions.getPresentation(), owner.displaySettings.getRightAction(), owner.windowProvider.getCommandRunner(), owner.settingsAdapter, owner.settings, mergeInput.getMergedFile(), owner.owner);
    final TextComponentsPage dialog = new TextComponentsPage(WindowContext.of(owner.owner), title, content, owner.compareContext, owner.windowProvider.getFilterView());
    dialog.show();
    // Called after show(), and fills the page with the merge result, the three names, the tracking
    // source and the chosen revision.
    dialog.showResult(result, mergeInput.getLeftName(), mergeInput.getRightName(), mergeInput.getMergedName(), source, revision);
  }
}
