/*
 * Dialog that offers three mutually exclusive ways to merge a pull request and remembers the one
 * picked, for MergeChoiceCallback to read afterwards. createControl puts three radio buttons in
 * one group beside a commit message panel and lays each out with a wrapped explanation. It wires
 * the radios to OptionsChangeListener, which keeps the panel enabled only while the server option
 * is selected. onOk turns the selected radio into a MergeChoice and, for the server option only,
 * reads the edited message back before the base class completes. getChoice and getCommitMessage
 * then expose the result.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergeOptionsPage extends AbstractDialog {
   private final CommitMessagePanel2 commitMessageField;
   private RadioButton localRadio;
   private RadioButton serverRadio;
   private RadioButton closeRadio;
   /**
    * Starts as the constructor text, is copied into the panel by createControl, and is overwritten
    * only when onOk sees the server choice.
    */
   private String commitMessage;
   /**
    * Stays null until onOk completes successfully.
    */
   private MergeChoice choice;

   public MergeOptionsPage(@NotNull final BranchContext session, final String commitMessage, @NotNull final CommitMessagePanelServices commitSettings, @NotNull final ActionContext actionContext) {
      super(268437616, "Merge a Pull Request", "Choose how to merge the selected Pull Request.", actionContext);
      // Java requires the super call to come first, so AbstractDialog has already received
      // actionContext before it is checked here.
      if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commitSettings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (actionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      this.commitMessage = commitMessage;
      // The panel object is made here so it exists before createControl builds its widgets and
      // sets its text.
      this.commitMessageField = CommitActionFactory.createWithFlag("Additional Commit Message", session, commitSettings, actionContext, true);
      this.setTitle(PullRequestLabels.getMergeTitle());
      this.getOkButton().setText(PullRequestLabels.getMergeLabel());
   }

   @Override
   protected Control createControl(@NotNull final Composite parent) {
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Composite panel = WindowSupport.createComposite(parent);
         RadioGroup radioGroup = new RadioGroup();
         this.localRadio = new RadioButton("Merge to Local Repository", radioGroup, panel);
         this.serverRadio = new RadioButton("Merge on GitHub Server", radioGroup, panel);
         this.closeRadio = new RadioButton("Mark as merged on GitHub Server", radioGroup, panel);
         // One listener is shared by all three radios, so any change of selection re-evaluates
         // whether the panel is enabled.
         OptionsChangeListener changeListener = new OptionsChangeListener(this);
         this.localRadio.addListener(changeListener);
         this.serverRadio.addListener(changeListener);
         this.closeRadio.addListener(changeListener);
         Control control = this.commitMessageField.createPanel(this.getBinder(), panel);
         // The inherited dialog listener is attached to every input as well, so the dialog hears
         // each change.
         this.localRadio.addListener(this.listener);
         this.serverRadio.addListener(this.listener);
         this.closeRadio.addListener(this.listener);
         this.commitMessageField.addListener(this.listener);
         this.commitMessageField.setText(this.commitMessage);
         // Applies the enable rule once at build time, because the change listener only reacts to
         // later events.
         this.updateCommitMessageEnabled();
         GridLayoutHelper grid = GridLayoutHelper.create(panel);
         grid.begin();
         grid.configure();
         grid.add(this.localRadio.getControl(), grid.defaultAlignment(), 0, 1, 2, false, true, false, false);
         grid.nextRow();
         grid.add(LabelFactory.createWrapped("To locally check how a Pull Request integrates with the latest commits, choose this option.", SwtThreads.getResources().getSmallFont(), 400, panel), grid.defaultAlignment(), 1, false, true, false, false);
         grid.endGroup();
         grid.add(this.serverRadio.getControl(), grid.defaultAlignment(), 0, 1, 2, false, true, false, false);
         grid.nextRow();
         grid.add(LabelFactory.createWrapped("If your are fine with the Pull Request changes, choose this option to perform the merge directly on the GitHub server.", SwtThreads.getResources().getSmallFont(), 400, panel), grid.defaultAlignment(), 1, false, true, false, false);
         grid.nextRow();
         grid.add(control, grid.defaultAlignment(), 1);
         grid.endGroup();
         grid.add(this.closeRadio.getControl(), grid.defaultAlignment(), 0, 1, 2, false, true, false, false);
         grid.nextRow();
         grid.add(LabelFactory.createWrapped("If you have integrated the Pull Request manually, choose this option to close the Pull Request on the server.", SwtThreads.getResources().getSmallFont(), 400, panel), grid.defaultAlignment(), 1, false, true, false, false);
         if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return panel;
         }
      }
   }

   @Override
   protected void onOk() {
      // The radios are tested in order. If none is selected, ConfigurationException is thrown
      // before super.onOk, so no choice is stored.
      if (this.localRadio.isSelected()) {
         this.choice = MergeChoice.LOCAL;
      } else if (this.serverRadio.isSelected()) {
         this.choice = MergeChoice.SERVER;
         // The field is read back only here. For LOCAL and CLOSE, commitMessage keeps its
         // constructor value.
         this.commitMessage = this.commitMessageField.getText();
      } else {
         if (!this.closeRadio.isSelected()) {
            throw new ConfigurationException();
         }

         this.choice = MergeChoice.CLOSE;
      }

      // Runs last so that the choice and message are stored before the base class finishes OK
      // handling.
      super.onOk();
   }

   public String getCommitMessage() {
      return Strings.normalize(this.commitMessage);
   }

   public MergeChoice getChoice() {
      // Throws IllegalStateException if called before a successful onOk.
      MergeChoice choice = this.choice;
      if (choice == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return choice;
      }
   }

   // the commit message only applies to a merge on the server
   final void updateCommitMessageEnabled() {
      this.commitMessageField.setEnabled(this.serverRadio.isSelected());
   }
}
