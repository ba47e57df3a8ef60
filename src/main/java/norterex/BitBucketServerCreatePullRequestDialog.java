/*
 * Collects a pull request's target branch, title with description, and reviewers. The controls are
 * built in createControl; onOk copies their contents into fields before closing, and
 * getTitleAndDescription, getSelectedTarget and getReviewers read only those fields, so they give
 * real results only after the dialog was accepted. getTitleAndDescription splits the stored text
 * into a title of at most 255 characters and the rest.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class BitBucketServerCreatePullRequestDialog extends AbstractDialog implements CommitValidator {
   private final RefName sourceBranch;
   /**
    * Raw set whose items are PullRequestKey instances, as the loop in createControl casts them.
    */
   private final Set targetBranches;
   private final RepositoryId3 remote;
   private BranchComboBox targetCombo;
   private MarkdownEditor titleAndDescriptionPanel;
   private TextField reviewersPanel;
   private PullRequestKey selectedTarget;
   private String description;
   /**
    * Starts empty, so getReviewers before OK returns an empty list.
    */
   private List reviewers = new ArrayList();

   public BitBucketServerCreatePullRequestDialog(final Set targetBranches, final RefName sourceBranch, final RepositoryId3 remote, final DialogFactory viewFactory, final ActionContext context) {
      super(268437616, "Create a Pull Request", "Send pull request to another repository or branch.", context);
      this.targetBranches = targetBranches;
      this.remote = remote;
      this.sourceBranch = sourceBranch;
      this.setTitle(PullRequestLabels.getCreateTitle());
      this.getOkButton().setText(PullRequestLabels.getCreateLabel());
      // The size comes from the view factory under this key, with 500 passed as the default.
      this.setSize(viewFactory.getSize("stash.createPullRequest", 500));
   }

   @Override
   protected Control createControl(final Composite parent) {
      Composite content = WindowSupport.createComposite(parent);
      // The combo's label is the source branch's short name followed by a right double arrow.
      this.targetCombo = new TargetBranchCombo(this, this.sourceBranch.getShortName() + " \u21d2", content);
      // Items are shown in TargetComparator order, not in set order.
      this.targetCombo.setItems(CollectionSorter.sortedCopy(this.targetBranches, new TargetComparator(this)));

      // Preselect the source branch in the first target that is not the remote itself.
      for (Object item : this.targetBranches) {
         PullRequestKey key = (PullRequestKey)item;
         // Keys are tried in the set's own iteration order, not the sorted combo order, so with
         // several qualifying keys the one picked depends on the set.
         if (!ObjectUtil.equal(key.getComment(), this.remote) && key.getRef().equals(this.sourceBranch)) {
            this.targetCombo.select(key);
            break;
         }
      }

      this.titleAndDescriptionPanel = new MarkdownEditor("Title and Description", true, content);
      this.titleAndDescriptionPanel.setPreferredSize(new Point(300, 75));
      this.getBinder().bind(this.titleAndDescriptionPanel, this);
      this.reviewersPanel = new TextField("Reviewers (optional)", false, content);
      this.controlGroup.register(this.targetCombo.getControl());
      this.titleAndDescriptionPanel.addFilter(this.controlGroup);
      GridLayoutHelper layout = GridLayoutHelper.create(content);
      layout.beginLayout();
      layout.setMargins();
      layout.setSpacing();
      layout.add(this.targetCombo.getControl(), layout.defaultAlign(), 0);
      layout.nextRow();
      layout.add(this.titleAndDescriptionPanel.getLabel(), layout.defaultAlign(), 0, 1, 3, true, true, true, false);
      layout.endRow();
      layout.add(this.titleAndDescriptionPanel.getControl(), layout.fillAlign(), 0, 1, 3);
      layout.endRow();
      layout.add(this.reviewersPanel, layout.defaultAlign(), 0);
      return content;
   }

   @Override
   public void validate(final CommandEvent e) throws InvalidFileException {
      // Only a null text is rejected; empty text passes validation.
      if (e == this.titleAndDescriptionPanel && this.titleAndDescriptionPanel.getText() == null) {
         throw new InvalidFileException();
      }
   }

   @Override
   protected void onOk() {
      // The text is read before super.onOk() so that getTitleAndDescription and getReviewers
      // see the values the dialog was accepted with.
      this.description = (String)Preconditions.checkNotNull((Object)this.titleAndDescriptionPanel.getText());
      // Reviewer names may be separated by commas, semicolons or spaces.
      this.reviewers = Strings.split(this.reviewersPanel.getText(), ",; ", false);
      // This stays null if nothing in the combo is selected. CreatePullRequestTask2 does not check
      // for that.
      this.selectedTarget = (PullRequestKey)this.targetCombo.getSelectedItem();
      // super.onOk comes last, after every field has been filled.
      super.onOk();
   }

   @Override
   protected void initFocus() {
      // The editor starts empty each time focus is set up.
      this.titleAndDescriptionPanel.setText("");
   }

   // The first line becomes the title (cut to 255 characters), the remaining text the description.
   public Pair getTitleAndDescription() {
      // readInput must run first, otherwise description is still null here.
      int newLine = this.description.indexOf(10);
      // Without a newline the whole text is the title candidate.
      int maxIndex = this.description.length();
      if (newLine != -1) {
         // The newline belongs to the title part and trim removes it later: "Fix bug", a newline
         // and "Details" give maxIndex 8, title "Fix bug" and description "Details".
         maxIndex = newLine + 1;
      }

      // When the first line, newline included, or a newline-free text runs past 255 characters,
      // the title is the first 252 characters plus "...", 255 in all, and the description is "..."
      // followed by everything from character 252, untrimmed.
      if (maxIndex > 255) {
         String title = this.description.substring(0, 252) + "...";
         String description = "..." + this.description.substring(252, this.description.length());
         return new Pair(title, description);
      } else {
         String title = this.description.substring(0, maxIndex);
         String description = this.description.substring(maxIndex);
         return new Pair(title.trim(), description.trim());
      }
   }

   public PullRequestKey getSelectedTarget() {
      // Null until OK has been pressed.
      return this.selectedTarget;
   }

   public List getReviewers() {
      // Callers get a read-only view, not a copy, so a later readInput does not change it.
      return Collections.unmodifiableList(this.reviewers);
   }
}
