/*
 * Lists pull request target branches in a combo box and labels each one as the project of its
 * repository id, a slash, and the short branch name, for example PROJ/master.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class TargetBranchCombo extends BranchComboBox {
   final BitBucketServerCreatePullRequestDialog dialog;

   TargetBranchCombo(final BitBucketServerCreatePullRequestDialog dialog, final String label, final Composite parent) {
      super(label, parent);
      this.dialog = dialog;
   }

   protected String describeTarget(final PullRequestKey key) {
      RepositoryId3 repositoryId = (RepositoryId3)key.getComment();
      return repositoryId.getProject() + "/" + key.getRef().getShortName();
   }

   @Override
   protected String getText(final Object item) {
      return this.describeTarget((PullRequestKey)item);
   }
}
