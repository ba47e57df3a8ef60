/*
 * Carries the tag and branch data gathered by TagDialogOperation until the run step. run builds a
 * branch name validator from the branches and the current branch name, and a simple validator from
 * the tags. It then passes both, with the sorted name lists, to runWithTagLists.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PreparedTagDialog implements ActionHandler {
  final BranchesState tagData;
  final HgRefName tagName;
  final List tagNames;
  final List refNames;

  final TagDialogOperation operation;

  PreparedTagDialog(TagDialogOperation operation, BranchesState tagData, HgRefName tagName, List tagNames, List refNames) {
    this.operation = operation;
    this.tagData = tagData;
    this.tagName = tagName;
    this.tagNames = tagNames;
    this.refNames = refNames;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    BranchNameSink branchLookup = BranchNameValidator.createValidator(tagData.getBranches(), tagName);
    BranchNameChecker tagLookup = BranchNameValidator.createSimpleValidator(tagData.getTags());

    this.operation.runWithTagLists(branchLookup, tagLookup, tagNames, refNames);
  }
}
