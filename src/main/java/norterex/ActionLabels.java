/*
 * Builds the tree's action labels from the panel's current compare type. In working-tree-vs-index
 * mode it offers stage and discard labels; in any other mode the stage labels are null and discard
 * becomes unstage.
 */
package norterex;

class ActionLabels implements ActionLabelSource {

    final StagingDiffPanel panel;

    ActionLabels(StagingDiffPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getStageInnerLineLabel() {
        // The field is read on every call, so the labels follow side switches with nothing to
        // reset.
        return this.panel.currentCompareType == CompareMode.workingTreeVsIndex ? "Stage Inner-line Change" : null;
    }

    @Override
    public String getStageHunkLabel() {
        return this.panel.currentCompareType == CompareMode.workingTreeVsIndex ? "Stage Hunk" : null;
    }

    @Override
    public String getDiscardInnerLineLabel() {
        return this.panel.currentCompareType == CompareMode.workingTreeVsIndex ? "Discard Inner-line Change" : "Unstage Inner-line Change";
    }

    @Override
    public String getDiscardHunkLabel() {
        return this.panel.currentCompareType == CompareMode.workingTreeVsIndex ? "Discard Hunk" : "Unstage Hunk";
    }
}
