/*
 * Blame frame that fills in the hooks of AnnotateFrame. createView builds the commit page for the
 * annotated file. The two action factories return a DiffTask labelled with the show-changes name
 * and a RevertTask labelled with the open-log name. The superclass gets false as its last
 * argument, and the frame keeps its own references to the structure and repository for createView.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Top-level frame with commands for blaming a file.
 */
public final class BlameFrame extends AnnotateFrame {
  final ProjectContext2 repository;

  private final Structure structure;

  public BlameFrame(
      @NotNull RepositoryFile file, @NotNull ResultHandler resultHandler, Structure structure,
      String title, ProjectContext2 repository, @NotNull String defaultEncoding) {
    super(file, resultHandler, structure, title, repository, defaultEncoding, false);
    this.structure = structure;
    this.repository = repository;

    // Called after repository and structure are assigned. createView reads both fields and would
    // see null if it ran earlier.
    initialize();
  }

  @Override
  protected CommitPageSetup createView(
      @NotNull CommandMenus menus, @NotNull StubCommand root, @NotNull AnnotateTable menu, AnnotateTable revisionBar,
      @NotNull ViewSettings lineCache, @NotNull ViewDescriptor viewDescriptor, @NotNull AnnotateToolBar annotateToolBar,
      BackgroundTaskRunner backgroundTaskRunner, @NotNull ResultHandler resultHandler, @NotNull ChangeQueue jobRunner,
      @NotNull ActionContext actionContext) {
    // A new RevisionFinder is built for each view from the repository's status at that moment and
    // the action context.
    return new CommitPageSetup(
        this, repository, menus, resultHandler, root, menu, lineCache, actionContext, viewDescriptor,
        annotateToolBar, backgroundTaskRunner, new RevisionFinder(
        repository.getStatus(), actionContext), structure);
  }

  /**
   * The context action compares the selected revision with its predecessor. The selection is
   * resolved only when the action runs.
   */
  @Override
  protected ActionItem createContextAction(
      @NotNull RepositoryFile file, @NotNull AnnotateLine cutoff, @NotNull StubCommand root, @NotNull BackgroundTaskRunner backgroundTaskRunner) {
    // The frame itself is passed as the task's owner, together with the cutoff line, root command
    // and runner it needs to work later.
    return new DiffTask(this, HistoryStrings.getShowChangesName(), cutoff, root, file, backgroundTaskRunner);
  }

  /**
   * The simple action works on the first entry of the cutoff list.
   */
  @Override
  protected ActionItem createSimpleAction(@NotNull RepositoryFile file, @NotNull AnnotateLine cutoff) {
    return new RevertTask(this, HistoryStrings.getOpenLogName(), cutoff, file);
  }
}
