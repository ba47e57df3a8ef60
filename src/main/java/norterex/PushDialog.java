/*
 * Lets the user push a list of branches or refs to one of one or more remotes, and produces a
 * PushResults. createControl adds a remote chooser only when there are several remotes. It adds a
 * PushTargetPanel page only when needsTargetPanel holds. currentMode is either that panel or an
 * EmptyBranchCallbacks instance, and updateMode switches between them whenever
 * RemoteChangeListener reports a new remote selection. onOk either builds the result at once
 * through pushBranches or has a BranchPushPlanner run first, which calls pushBranches back through
 * PushRunnable. getResult fails until pushBranches has set result.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class PushDialog extends AbstractDialog {
  private final EmptyBranchCallbacks emptyCallbacks;
  private final BranchContext head;
  private final List selectedRemotes;
  private final RepoSettings repositoryInfo;
  private final PushTargetPanel targetPanel;
  private final List branches;
  private BranchComboBox remoteChooser;
  private BranchCallbacks currentMode;
  private PageStack modeSwitch;
  private Control trackingControl;
  private Control customControl;
  private CheckBox pushToggle;
  private PushResults result;

  public PushDialog(@NotNull List remotes, @NotNull List branches, @NotNull BranchContext head, @NotNull RepoSettings repositoryInfo, @NotNull ActionContext owner) {
    // The header shows the URL of the only remote when exactly one is given, and a generic
    // description otherwise.
    super(268437600, remotes.size() == 1 ? PushTexts.describeRemote(((RemoteUrlEntry)remotes.get(0)).getUrl()) : PushTexts.getRemoteDescription(), PushTexts.getPushTargetHint(), GitAppIcons.getPushIcon(), owner);
    this.emptyCallbacks = new EmptyBranchCallbacks();
    // currentMode starts non-null, so restoreState, onClose and onOk can call it even when no
    // target panel is ever created.
    this.currentMode = this.emptyCallbacks;
    if (remotes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (branches == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (head == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (repositoryInfo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // At least one remote is required, because every fallback to selectedRemotes.get(0) depends
      // on it.
      Preconditions.check(remotes.size() >= 1);
      this.branches = branches;
      this.head = head;
      this.selectedRemotes = remotes;
      this.repositoryInfo = repositoryInfo;
      this.targetPanel = new PushTargetPanel(repositoryInfo, this);
      this.setTitle(PushTexts.getPushToLabel());
      this.getOkButton().setText(PushTexts.getTitle());
    }
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Composite composite = WindowSupport.createComposite(parent);
      this.pushToggle = new CheckBox(PushTexts.getForcePushLabel(), composite);
      // With a single remote there is no chooser, and remoteChooser stays null. initFocus, onOk
      // and updateMode check for that and use the first remote instead.
      if (this.selectedRemotes.size() > 1) {
        this.remoteChooser = RemoteSelection.createRemoteChooser(PushTexts.getTargetRepositoryLabel(), composite);
        RemoteSelection.selectRemote(this.remoteChooser, this.head, this.selectedRemotes);
        this.remoteChooser.addListener(new RemoteChangeListener(this));
        this.remoteChooser.addFilter(this.controlGroup);
      } else {
        this.remoteChooser = null;
      }

      if (this.needsTargetPanel()) {
        this.modeSwitch = new PageStack(composite);
        this.trackingControl = this.targetPanel.createControl(this.controlGroup, this.getBinder(), this.modeSwitch);
        // customControl is an empty page, shown when currentMode is the empty callbacks.
        this.customControl = WindowSupport.createComposite(this.modeSwitch);
      }

      this.pushToggle.addListener(new ForcePushConfirmListener(this, this.pushToggle));
      this.pushToggle.addFilter(this.controlGroup);
      // Runs after the page stack exists, so the page matching the initially selected remote is
      // shown from the start.
      this.updateMode();
      GridLayoutHelper builder = GridLayoutHelper.create(composite);
      builder.addColumn();
      builder.addGapColumn();
      builder.addFillColumn();
      Control chooserControl;
      if (this.remoteChooser != null) {
        chooserControl = this.remoteChooser.getControl();
        // Rows are added only for controls that exist, so each row index comes from the addRow
        // return value rather than a fixed number.
        builder.add(chooserControl, builder.addRow(), 0);
        builder.addSmallGapRow();
      }

      if (this.modeSwitch != null) {
        builder.addSpanning(this.modeSwitch, builder.addRow(), 0, 1, 3);
        builder.addGapRow();
      }

      builder.addSpanning(this.pushToggle, builder.addRow(), 0, 1, 3);
      if (composite == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return composite;
      }
    }
  }

  @Override
  protected void restoreState(@NotNull Shell shell) {
    super.restoreState(shell);
    // After the stored state is restored, the current mode refreshes its inputs; for the panel
    // this reloads the custom ref text from repositoryInfo.
    this.currentMode.onBranchesChanged();
  }

  /**
   * The focus goes to the chooser, never to the content as super.initFocus gives it.
   */
  @Override
  protected void initFocus() {
    if (this.remoteChooser != null) {
      this.remoteChooser.setFocus();
    }

  }

  @Override
  protected void onOk() {
    // The target is the chooser's selection or, with no chooser, the only remote.
    BranchPushPlanner planner = new BranchPushPlanner(this.head.getConfig());
    RemoteUrlEntry remote = this.remoteChooser != null ? (RemoteUrlEntry)this.remoteChooser.getSelectedItem() : (RemoteUrlEntry)this.selectedRemotes.get(0);
    // A disabled mode (for the panel, "Custom Ref" chosen) skips planning and builds the push
    // specs directly.
    if (!this.currentMode.isEnabled()) {
      this.pushBranches(planner, remote);
    } else {
      Iterator iterator = this.branches.iterator();

      while(iterator.hasNext()) {
        RefName branch = (RefName)iterator.next();
        // Only branches the planner reports as pushable are handed to it. The planner later runs
        // PushRunnable, which calls pushBranches with the same planner and remote.
        if (planner.isPushable(branch)) {
          planner.addBranch(branch);
        }
      }

      planner.pushBranches(remote.getRepository() != null, this.repositoryInfo, this.getActionContext(), new PushRunnable(this, planner, remote));
    }
  }

  @Override
  protected void onClose(int code) {
    // Settings are applied on every close code, not only on OK, so a custom ref typed before
    // cancelling is still remembered.
    this.currentMode.applySettings(this.repositoryInfo);
    super.onClose(code);
  }

  @NotNull
  public PushResults getResult() {
    PushResults pushResults = this.result;
    if (pushResults == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return pushResults;
    }
  }

  boolean isMode(BranchCallbacks mode) {
    return this.currentMode == mode;
  }

  /**
   * trackingPending is read before the specs are built and is passed to build. For each branch, an
   * explicit target from the current mode wins. Local or remote branches without one go through
   * BranchPushDialog.checkBranch, and anything else is added as is. The single PushRefResult
   * carries the force flag and repositoryInfo.isRemote().
   */
  void pushBranches(BranchPushPlanner planner, RemoteUrlEntry remote) {
    boolean trackingPending = planner.isTrackingPending();
    PushSpecBuilder specBuilder = new PushSpecBuilder();
    Iterator iterator = this.branches.iterator();

    while(true) {
      while(iterator.hasNext()) {
        RefName branch = (RefName)iterator.next();
        RefSpec2 target = this.currentMode.refSpecFor(branch);
        if (target != null) {
          specBuilder.addBranchTarget(branch, target);
        } else if (branch.isLocalOrRemoteBranch()) {
          BranchPushDialog.checkBranch(branch, planner, this.head.getConfig(), remote, specBuilder);
        } else {
          specBuilder.addBranch(branch);
        }
      }

      this.result = new PushResults();
      this.result.addResult(new PushRefResult(this.head, remote, specBuilder.build(trackingPending), this.isForcePush(), this.repositoryInfo.isRemote()));
      super.onOk();
      return;
    }
  }

  private boolean isForcePush() {
    return this.pushToggle.isSelected();
  }

  /**
   * True only for exactly one non-tag branch and at least one remote whose URL entry is null or
   * not local. For example, remotes [local, non-local] give true and [local] gives false. Each
   * local entry keeps the do-while loop going until the list runs out.
   */
  private boolean needsTargetPanel() {
    if (this.branches.size() != 1) {
      return false;
    } else if (((RefName)this.branches.iterator().next()).isTag()) {
      return false;
    } else {
      Iterator iterator = this.selectedRemotes.iterator();

      Remote urlEntry;
      do {
        if (!iterator.hasNext()) {
          return false;
        }

        RemoteUrlEntry remote = (RemoteUrlEntry)iterator.next();
        urlEntry = remote.getUrlEntry();
      } while(urlEntry != null && urlEntry.isLocal());

      return true;
    }
  }

  /**
   * Uses the same local test as needsTargetPanel, but only on the selected remote, and shows the
   * page that belongs to the chosen mode. It does nothing when no page stack was created.
   */
  final void updateMode() {
    if (this.modeSwitch != null) {
      RemoteUrlEntry remote = this.remoteChooser != null ? (RemoteUrlEntry)this.remoteChooser.getSelectedItem() : (RemoteUrlEntry)this.selectedRemotes.get(0);
      Remote urlEntry = remote.getUrlEntry();
      if (urlEntry == null || !urlEntry.isLocal()) {
        this.currentMode = this.targetPanel;
      } else {
        this.currentMode = this.emptyCallbacks;
      }

      if (this.currentMode == this.emptyCallbacks) {
        this.modeSwitch.showPage(this.customControl);
      } else {
        this.modeSwitch.showPage(this.trackingControl);
      }
    }

  }
}
