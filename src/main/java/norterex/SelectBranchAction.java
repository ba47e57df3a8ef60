/*
 * A menu action that, when executed, passes the stored branch name to the view's openMail;
 * CommitDetailsView adds it with the title 'Select Branch' for selectRef links.
 */
package norterex;

class SelectBranchAction extends ActionItem {
    final CommitDetailsView view;
    final String branchName;

    
    SelectBranchAction(final CommitDetailsView view, final String title, final String branchName) {
        super(title);
        this.view = view;
        this.branchName = branchName;
    }


    @Override
    protected void execute() { this.view.openMail(this.branchName); }
}
