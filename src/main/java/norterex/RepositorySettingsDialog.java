/*
 * Dialog that edits a repository's config across three tabs, general, remotes and hooks, plus a
 * create-upstream-remote checkbox beside the buttons. createControl builds the tabs, loads each
 * from the config and registers their controls; onOk reads the checkbox, writes each tab back into
 * the config and then calls the base onOk. The checkbox value is kept for RepositoryActionTask,
 * which reads it after OK.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class RepositorySettingsDialog extends AbstractDialog {
   /**
    * Config shared by all three tabs; each loads from it and writes back into it.
    */
   private final GitConfig repository;
   private final BranchSettingsPage generalTab;
   private final CommitSettingsPanel remotesTab;
   private final TextEncodingPage hooksTab;
   private Button createUpstreamButton;
   /**
    * Stays false until onOk copies the checkbox state.
    */
   private boolean createUpstreamRemote;

   public RepositorySettingsDialog(@NotNull GitConfig repository, boolean pureGit, @NotNull ActionContext dialogOwner) {
      super(268437600, dialogOwner);
      this.remotesTab = new CommitSettingsPanel();
      this.hooksTab = new TextEncodingPage();
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (dialogOwner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         this.repository = repository;
         // The general tab is built here with the pureGit flag, after the null checks; the other
         // two tabs take no argument.
         this.generalTab = new BranchSettingsPage(pureGit);
         this.setTitle("Repository Settings");
      }
   }

   @Override
   protected Control createControl(Composite composite) {
      if (composite == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         TabFolder tabFolder = WindowSupport.createTabFolder(composite);
         this.generalTab.createControls(WindowSupport.createTab(tabFolder, this.generalTab.getTitle()));
         this.remotesTab.createControls(WindowSupport.createTab(tabFolder, this.remotesTab.getTitle()));
         this.hooksTab.createControl(WindowSupport.createTab(tabFolder, this.hooksTab.getTitle()));
         // Tabs are loaded only after their controls exist; their controls then join the dialog's
         // mnemonic group.
         this.generalTab.load(this.repository);
         this.remotesTab.loadFrom(this.repository);
         this.hooksTab.load(this.repository);
         this.generalTab.applyToDialog(controlGroup);
         this.remotesTab.attachListener(controlGroup);
         this.hooksTab.applyToDialog(controlGroup);
         if (tabFolder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return tabFolder;
         }
      }
   }

   @Override
   protected void onOk() {
      // Depends on createButtons having run, since the checkbox is only created there; the flag is
      // captured before the tabs save so the remotes and hooks tabs get the same value.
      this.createUpstreamRemote = this.createUpstreamButton.getSelection();
      this.generalTab.save(this.repository);
      this.remotesTab.saveTo(this.repository, this.createUpstreamRemote);
      this.hooksTab.storeValue(this.repository, this.createUpstreamRemote);
      super.onOk();
   }

   @Override
   protected void createButtons(@NotNull LayoutBuilder builder) {
      if (builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The checkbox is placed before the standard buttons and joins the mnemonic group like
         // the tab fields.
         this.createUpstreamButton = builder.addCheckBox(Messages.getCreateUpstreamRemoteLabel());
         controlGroup.register(this.createUpstreamButton);
         super.createButtons(builder);
      }
   }

   /**
    * Reports the choice made at OK; before onOk runs it is false.
    */
   public boolean isCreateUpstreamRemote() {
      return this.createUpstreamRemote;
   }
}
