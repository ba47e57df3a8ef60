/*
 * Runs the pull-or-fetch dialog for a single repository and hands several repositories at once to
 * FetchAllDialog. startForRepository builds the dialog and opens it with a FetchRequestCallback
 * that holds the dialog. createControl builds the remote choice and the rebase/merge options,
 * createButtons adds the buttons, and configureShell then runs updateControls. updateControls
 * needs the buttons, the warning label and the radio buttons, so it can only run after all three
 * steps. Checkbox and selector events recompute the controls. performAction stores the user's
 * preferences and leaves a PushOptions in fetchRequest before the dialog closes.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.CollapsibleSection;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

/**
 * Single-repository pull dialog: choose a remote or all remotes, pull or fetch only, merge or
 * rebase. The result is left in fetchRequest for FetchRequestCallback.
 */
final class GitPullDialog extends AbstractDialog implements CommandListener {
   /**
    * Read once, when the class loads.
    */
   private static final boolean defaultToRebase = ConfigReader.getBoolean("pull.defaultToRebase", false);
   private static final boolean defaultToRememberDefault = ConfigReader.getBoolean("pull.defaultToRememberDefault", false);
   /**
    * Persistent store for the "git.pull.fetchAll" and "git.pull.defaultFetch" choices, read when
    * the dialog is built and written in performAction.
    */
   private final ActionCallback settings;
   private final BranchContext repository;
   private final List remotes;
   /**
    * May be null; the remember checkbox exists only when it is not.
    */
   private final RefName currentBranch;
   private final GitConfig repositoryState;
   private final ActionItem pullOption;
   private final ActionItem fetchOption;
   private Button pullButton;
   private Button fetchButton;
   /**
    * Both this and remotesSelector stay null with a single remote, and selectedRemote relies on
    * that.
    */
   private CheckBox fetchAllCheckbox;
   private BranchComboBox remotesSelector;
   private CollapsibleSection pullHint;
   private RadioButton rebaseOption;
   private RadioButton mergeOption;
   private CheckBox rememberCheckbox;
   private Label unavailableLabel;
   /**
    * Null until performAction runs.
    */
   PushOptions fetchRequest;

   public static void startForRemotes(@NotNull Map remotesMap, @NotNull ActionContext owner, @NotNull ActionCallback settings, @Nullable CompletionHandler2 run) {
      // Only for several repositories at once.
      Preconditions.checkState(remotesMap.size() > 1);
      // Stays true only when every PullSelection has merge info. For example, with three
      // repositories where the second has none, it becomes false and the loop stops before the
      // third.
      boolean restrictActions = true;
      Iterator iterator = remotesMap.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         // If any repository has no merge-info remote, fetching from all remotes is forced and its
         // checkbox is locked on.
         if (((PullSelection)entry.getValue()).getMergeInfo() == null) {
            restrictActions = false;
            break;
         }
      }

      // The question shows the repository count, e.g. "Do you want to pull or just fetch 3
      // repositories?"; restrictActions, settings, the map and the handler all go to
      // FetchAllDialog.
      FetchAllDialog dialog = new FetchAllDialog(PullMessages.pullTitle(), "Do you want to pull or just fetch " + remotesMap.size() + " repositories?", pullHintText(), "Pull", "Fetch", Messages.getCancelLabel(), true, false, null, owner, restrictActions, settings, remotesMap, run);
      dialog.open(DialogOption.DEFAULT);
   }

   public static void startForRepository(@NotNull BranchContext repository, @NotNull List remotes, @NotNull GitConfig repositoryState, @NotNull ActionCallback settings, ActionContext owner, @Nullable CompletionHandler2 run) {
      // The head is read once here and stays fixed for the dialog's lifetime.
      RefName currentBranch = repository.getHead();
      GitPullDialog dialog = new GitPullDialog(repository, remotes, currentBranch, repositoryState, settings, owner);
      dialog.open(new FetchRequestCallback(run, dialog));
   }

   private GitPullDialog(@NotNull BranchContext repository, @NotNull List remotes, @Nullable RefName currentBranch, @NotNull GitConfig repositoryState, @NotNull ActionCallback settings, @NotNull ActionContext owner) {
      // The description depends on the remote count, so it is built before any field is set.
      super(268437600, "Pull commits from a remote repository", buildDescription(remotes.size()), GitAppIcons.getPullIcon(), owner);
      // With exactly one remote there is no selector and no fetch-all checkbox.
      Preconditions.checkState(remotes.size() > 0);
      this.repository = repository;
      this.remotes = remotes;
      this.currentBranch = currentBranch;
      this.settings = settings;
      this.repositoryState = repositoryState;
      this.setTitle(PullMessages.pullTitle());
      // The actions exist before createButtons turns them into buttons; updateControls later
      // toggles only pullOption's enabled state.
      this.pullOption = new EnableAction(this);
      this.pullOption.setText("Pull");
      this.fetchOption = new DisableAction(this);
      this.fetchOption.setText("Fetch Only");
      this.fetchOption.markAsAlternative();
   }

   @Override
   public void onCommand(@NotNull CommandEvent event) {
      // Radio events need no handling here; any other source fails the state check.
      if (this.fetchAllCheckbox != null && event == this.fetchAllCheckbox) {
         // The selector's enabled state must follow the checkbox before updateControls reads the
         // selected remote.
         this.syncFetchAll();
         this.updateControls();
      } else if (this.remotesSelector != null && event == this.remotesSelector) {
         // A different remote can change whether Pull is possible, so everything is recomputed.
         this.updateControls();
      } else {
         Preconditions.checkState(event == this.rebaseOption || event == this.mergeOption);
      }

   }

   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      Object remoteSelector;
      if (this.remotes.size() > 1) {
         this.fetchAllCheckbox = new CheckBox("Fetch from all remotes", panel);
         this.fetchAllCheckbox.setSelected(isFetchAllEnabled(this.settings));
         this.remotesSelector = RemoteSelection.createRemoteChooser(PullMessages.getFetchFromLabel(), panel);
         RemoteSelection.selectRemote(this.remotesSelector, this.repository, this.remotes);
         remoteSelector = this.remotesSelector;
         // Synced before the listener is added, so the initial state follows the stored fetch-all
         // setting.
         this.syncFetchAll();
         this.fetchAllCheckbox.addListener(this);
         this.remotesSelector.addListener(this);
      } else {
         // With one remote, only its label is shown as a fixed row and no listener is needed.
         remoteSelector = FieldRow.create(PullMessages.getFetchFromLabel(), ((RemoteUrlEntry)this.remotes.get(0)).getLabel(), panel);
      }

      this.pullHint = new CollapsibleSection("Pull will rebase", panel);
      Composite optionsPanel = this.createOptionsPanel(panel);
      this.pullHint.setContent(optionsPanel);
      this.updateHint(false);
      // Every input control joins the shared controlGroup filter, as the two buttons do in
      // createButtons.
      if (this.fetchAllCheckbox != null) {
         this.fetchAllCheckbox.addFilter(controlGroup);
      }

      if (this.remotesSelector != null) {
         this.remotesSelector.addFilter(controlGroup);
      }

      this.rebaseOption.addFilter(controlGroup);
      this.mergeOption.addFilter(controlGroup);
      if (this.rememberCheckbox != null) {
         this.rememberCheckbox.addFilter(controlGroup);
      }

      GridLayoutHelper grid = GridLayoutHelper.create(panel, true);
      if (this.fetchAllCheckbox != null) {
         // The indent column exists only for the checkbox row, which spans all four columns.
         grid.addIndentColumn();
      }

      // The remote row goes at the index returned here, which follows the indent column when that
      // exists.
      int remoteRow = grid.addColumn();
      grid.addGapColumn();
      grid.addFillColumn();
      if (this.fetchAllCheckbox != null) {
         grid.add(this.fetchAllCheckbox, grid.addRow(), 0, 1, 4);
         grid.addSmallGap();
      }

      grid.add(remoteSelector, grid.addRow(), remoteRow);
      grid.addLargeGap();
      // getLastColumn() + 1 spans the full width whether the grid has three or four columns.
      grid.add(this.pullHint.getControl(), grid.addRow(), 0, 1, grid.getLastColumn() + 1);
      grid.addSmallGap();
      // The options panel gets the fill row, so it takes any extra height.
      grid.add(optionsPanel, grid.addFillRow(), 0, 1, grid.getLastColumn() + 1);
      return panel;
   }

   @Override
   protected void createButtons(@NotNull LayoutBuilder rows) {
      // Both buttons are primary; updateControls picks which one is the default.
      this.pullButton = rows.addButton(this.pullOption, Icons.PRIMARY);
      this.fetchButton = rows.addButton(this.fetchOption, Icons.PRIMARY);
      rows.addButton(this.getCancelButton(), Icons.CANCEL);
      controlGroup.register(this.pullButton);
      controlGroup.register(this.fetchButton);
      // Shown only while Pull is unavailable; updateControls toggles it.
      this.unavailableLabel = rows.addLabel(DvcsIcons.getOutputWarningIcon());
      this.unavailableLabel.setToolTipText("The current branch does not track a branch of the selected remote, so you can only fetch changes for other branches.");
   }

   @Override
   protected void configureShell(@NotNull Shell shell) {
      super.configureShell(shell);
      // Needs the buttons from createButtonBar, so it runs after the shell exists.
      this.updateControls();
      // The remember checkbox is preselected only through configuration and only when there is a
      // current branch.
      if (this.rememberCheckbox != null && defaultToRememberDefault) {
         this.rememberCheckbox.setSelected(true);
      }

   }

   @Override
   protected void initFocus() {
      ((Button)Preconditions.checkNotNull(this.getDefaultButton())).setFocus();
   }

   @Override
   protected void onOk() {
      // The OK path always passes true.
      this.performAction(true);
   }

   /**
    * Shared by Pull (true) and Fetch Only (false).
    */
   void performAction(boolean pull) {
      // The remote is resolved from the controls at click time, not taken from an earlier
      // updateControls call.
      RemoteUrlEntry remoteEntry = this.selectedRemote();
      if (this.fetchAllCheckbox != null) {
         // A null remote means fetch all, so this stores whether fetch-all was chosen.
         this.settings.setBoolean("git.pull.fetchAll", remoteEntry == null);
      }

      // The map value is null when fetch-all is chosen.
      Map remotesMap = Collections.singletonMap(this.repository, remoteEntry);
      // The radio state is recorded even for a fetch-only request.
      Boolean rebase = this.rebaseOption.isSelected();
      // Remember applies only to a pull.
      boolean remember = pull && this.rememberCheckbox != null && this.rememberCheckbox.isSelected();
      this.fetchRequest = new PushOptions(remotesMap, pull, rebase, remember);
      // The fetch preference is stored only when Pull was enabled, so a forced fetch does not
      // change it.
      if (this.pullButton.isEnabled()) {
         this.settings.setBoolean("git.pull.defaultFetch", !pull);
      }

      // fetchRequest is already set when the base OK handling runs.
      super.onOk();
   }

   /**
    * Creates rebaseOption, mergeOption and rememberCheckbox, which updateControls and
    * performAction later use without null checks on the radios. The shared RadioGroup makes the
    * two radios mutually exclusive.
    */
   private Composite createOptionsPanel(Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      RadioGroup group = new RadioGroup();
      this.rebaseOption = new RadioButton(PullMessages.rebaseFetchedLabel(), group, panel);
      this.mergeOption = new RadioButton(PullMessages.mergeFetchedLabel(), group, panel);
      this.rebaseOption.addListener(this);
      this.mergeOption.addListener(this);
      // Null without a current branch, so every use checks for null.
      this.rememberCheckbox = this.currentBranch != null ? new CheckBox("Remember for current branch '" + this.currentBranch.getShortName() + "'", panel) : null;
      GridLayoutHelper grid = GridLayoutHelper.create(panel);
      grid.addIndentColumn();
      grid.addFillColumn();
      // Merge is listed above rebase.
      grid.add(this.mergeOption, grid.addRow(), 1);
      grid.addSmallGap();
      grid.add(this.rebaseOption, grid.addRow(), 1);
      if (this.rememberCheckbox != null) {
         grid.addLargeGap();
         grid.add(this.rememberCheckbox, grid.addRow(), 1);
      }

      return panel;
   }

   /**
    * Only valid with several remotes, since both controls exist only then. A checked fetch-all
    * disables the selector.
    */
   private void syncFetchAll() {
      Preconditions.checkNotNull(this.fetchAllCheckbox);
      Preconditions.checkNotNull(this.remotesSelector);
      this.remotesSelector.setEnabled(!this.fetchAllCheckbox.isSelected());
   }

   /**
    * Recomputes, in order, whether Pull is possible, the rebase/merge choice, the default button
    * and the hint text.
    */
   private void updateControls() {
      RemoteUrlEntry remoteEntry = this.selectedRemote();
      if (this.tracksBranch(this.repository, remoteEntry)) {
         this.unavailableLabel.setVisible(false);
         this.pullOption.setEnabled(true);
         if (this.rememberCheckbox != null) {
            this.rememberCheckbox.setEnabled(true);
         }

         // Here rebase is forced: merge and remember are disabled.
         if (this.tracksCurrentBranch(remoteEntry)) {
            this.rebaseOption.setEnabled(true);
            this.mergeOption.setEnabled(false);
            this.rebaseOption.select();
            if (this.rememberCheckbox != null) {
               this.rememberCheckbox.setEnabled(false);
            }
         } else {
            RadioButton.setEnabled(true, this.rebaseOption, this.mergeOption);
            // Otherwise rebase is preselected when configured as default or when it is the
            // resolved mode for the branch and its upstream.
            if (defaultToRebase || isRebaseActive(this.repositoryState, this.repository)) {
               this.rebaseOption.select();
            } else {
               this.mergeOption.select();
            }
         }
      } else {
         // Without a tracked upstream, only Fetch Only remains usable.
         this.unavailableLabel.setVisible(true);
         this.pullOption.setEnabled(false);
         RadioButton.setEnabled(false, this.rebaseOption, this.mergeOption);
         if (this.rememberCheckbox != null) {
            this.rememberCheckbox.setEnabled(false);
         }
      }

      // Pull is the default button only while it is enabled and fetch-only is not preferred
      boolean pull = this.pullButton.isEnabled() && !ConfigReader.getBoolean("pull.defaultToFetchOnly", this.settings.getBoolean("git.pull.defaultFetch", false));
      this.setDefaultButton(pull ? this.pullButton : this.fetchButton);
      // The hint follows the section's current expanded state.
      this.updateHint(this.pullHint.isExpanded());
   }

   /**
    * With a chosen remote, true when it is HTTP; with fetch-all, true when any remote is.
    */
   private boolean tracksCurrentBranch(@Nullable RemoteUrlEntry remoteEntry) {
      if (remoteEntry != null) {
         return remoteEntry.isHttp();
      } else {
         // The loop stops at the first HTTP remote and returns false only after checking every
         // remote.
         Iterator iterator = this.remotes.iterator();

         RemoteUrlEntry remote;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            remote = (RemoteUrlEntry)iterator.next();
         } while(!remote.isHttp());

         return true;
      }
   }

   /**
    * Called with false from createControl and with the expanded state from updateControls.
    */
   void updateHint(boolean pullAvailable) {
      this.pullHint.setText(this.buildHintText(pullAvailable));
   }

   /**
    * With false, the text names the selected mode, e.g. "and rebase local changes"; with true, it
    * is a fixed phrase.
    */
   private String buildHintText(boolean pullAvailable) {
      StringBuilder sb = new StringBuilder();
      if (!pullAvailable) {
         sb.append("and ");
         if (this.rebaseOption.isSelected()) {
            sb.append("rebase local changes");
         } else {
            // One of the two radios must be selected whenever Pull is not available.
            Preconditions.checkState(this.mergeOption.isSelected());
            sb.append("merge with local changes");
         }
      } else {
         sb.append("After fetching changes");
      }

      return sb.toString();
   }

   @Nullable
   private RemoteUrlEntry selectedRemote() {
      // Null means fetch all; with one remote that remote is always returned.
      if (this.remotesSelector == null) {
         Preconditions.checkState(this.remotes.size() == 1);
         return (RemoteUrlEntry)this.remotes.get(0);
      } else {
         // The selector and the checkbox are always created together, so a present selector
         // implies a checkbox.
         Preconditions.checkNotNull(this.fetchAllCheckbox);
         if (this.fetchAllCheckbox.isSelected()) {
            return null;
         } else {
            return (RemoteUrlEntry)this.remotesSelector.getSelectedItem();
         }
      }
   }

   /**
    * With fetch-all, true when any remote tracks the upstream.
    */
   private boolean tracksBranch(@NotNull BranchContext repository, @Nullable RemoteUrlEntry remoteEntry) {
      // The upstream is read once and compared against each remote.
      RefName upstreamRef = repository.getUpstreamRef();
      if (remoteEntry != null) {
         return remoteTracks(remoteEntry, upstreamRef);
      } else {
         // The search stops at the first remote that tracks the upstream.
         Iterator iterator = this.remotes.iterator();

         RemoteUrlEntry remote;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            remote = (RemoteUrlEntry)iterator.next();
         } while(!remoteTracks(remote, upstreamRef));

         return true;
      }
   }

   static boolean isFetchAllEnabled(ActionCallback settings) {
      // Fetch-all defaults to on until a choice is stored.
      return settings.getBoolean("git.pull.fetchAll", true);
   }

   /**
    * False when there is no upstream.
    */
   private static boolean remoteTracks(RemoteUrlEntry remote, @Nullable RefName upstreamRef) {
      // True only when the upstream ref is one of the remote's entries; a null upstream always
      // gives false.
      boolean contains = remote.getEntries().contains(upstreamRef);
      return upstreamRef != null && contains;
   }

   private static String buildDescription(int remoteCount) {
      StringBuilder descr = new StringBuilder();
      // For example, a count of 1 yields only the second sentence; a count of 2 or more prefixes
      // the selection hint.
      if (remoteCount > 1) {
         descr.append("Select the remote repository to pull. ");
      }

      descr.append("In contrast to Fetch Only, Pull will also incorporate the fetched changes (expand the options below to configure).");
      return descr.toString();
   }

   private static boolean isRebaseActive(GitConfig repositoryState, @NotNull BranchContext repository) {
      RefName branch = repository.getHead();
      RefName upstream = repository.getUpstreamRef();
      // GitConfig resolves the mode from the head and the upstream, either of which may be null;
      // only PullMode.rebase counts.
      PullMode mode = repositoryState.resolveMergeType(branch, upstream);
      return mode == PullMode.rebase;
   }

   private static String pullHintText() {
      // Used only by startForRemotes as FetchAllDialog's hint text.
      return "You can change the Pull behavior in the Repository Settings.";
   }
}
