/*
 * Prepares adding a tag for one repository and revision. The base class collects the existing tags
 * and branches. runWithTagLists then opens an AddTagDialog with the tag name checker and the
 * sorted tag names. The dialog's callback later reads this operation's repository, executor and
 * revision to build the command.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AddTagOperation extends TagDialogOperation {
  final RepositoryFileMapper repository;
  private final String dialogTitle;
  private final ExtensionsRequest dialogContext;
  final Cache executor;
  /**
   * The revision the new tag is created on; it is passed unchanged to AddTagCommand.
   */
  final RevisionId branch;

  public AddTagOperation(@NotNull RepositoryFileMapper repositoryFile,
                         @NotNull String dialogTitle,
                         @NotNull ExtensionsRequest dialogContext,
                         @NotNull Cache executor,
                         @NotNull RevisionId branch
  ) {

    super(repositoryFile);

    this.repository = repositoryFile;
    this.dialogTitle = dialogTitle;
    this.dialogContext = dialogContext;
    this.executor = executor;
    this.branch = branch;
  }

  @Override
  protected void runWithTagLists(@NotNull BranchNameSink branchLookup,
                                 @NotNull BranchNameChecker tagLookup,
                                 @NotNull List tags,
                                 @NotNull List branchTips) {
    AddTagDialog dialog = new AddTagDialog(this.dialogTitle,
        tagLookup,
        tags,
        dialogContext.getActionContext());
    // The callback receives this operation rather than copies, so it reads the package-private
    // fields above when it runs.
    dialog.open(new AddTagDialogCallback(this, dialog));
  }
}
