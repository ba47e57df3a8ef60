/*
 * Dialog page for choosing the commit that HEAD is rebased onto. createControl puts the inherited
 * commit chooser in a margin-free single-column panel sized by the width from setTitle(int).
 * applyChooser checks the selection and keeps the chosen commit's base ref. getCommands then turns
 * that ref into a CheckoutOperation on HEAD, so applyChooser must run before getCommands. Until
 * then, target is null.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Chooser page for rebasing the HEAD commits of the branch onto the selected commit; once the
 * page is confirmed, getCommands builds the rebase for the caller to queue.
 */
final class RebaseRunner extends AbstractLogChooserPage {
  final Repository3 repository;
  private final RepositoryState4 callback;

  /**
   * SWT.DEFAULT leaves the chooser at the width it asks for until setTitle(int) gives one; it must
   * be set before createControl to take effect.
   */
  private int width = SWT.DEFAULT;
  /**
   * Set only by applyChooser and read by getCommands.
   */
  private TextPair target;

  /**
   * The first argument tells whether the page was opened from the sub form of the menu action,
   * which is also offered while a rebase is in progress; the page itself is the same for both.
   */
  RebaseRunner(boolean includeCurrent, @NotNull Repository3 repository, @NotNull ChooserServices services,
               @NotNull RepositoryState4 callback, @NotNull ActionContext actionContext) {
    super(repository, RebaseTexts.getRebaseHeadToCaption(), RebaseTexts.getRebaseHeadToDescription(),
          DvcsIcons.getRebaseIcon(), null, services, actionContext);

    this.repository = repository;
    this.callback = callback;

    // This is the inherited title setter taking the page name, not the int overload below.
    setTitle(RebaseTexts.getName());
  }

  /**
   * The width in pixels of the commit chooser, as read from the dialog sizes.
   */
  public void setTitle(int width) {
    this.width = width;
  }

  @Override
  protected void applyChooser(@NotNull CommitLogPanel logChooser) throws InvalidFileException {
    // The check runs before the selection is read, so getSingleCommit is reached only once the
    // selection has been checked.
    logChooser.checkSelection("Select the commit to which the HEAD commits should be rebased.");
    // Kept here, because the chooser is disposed once the page is left.
    target = MergeActions.selectBaseRef(logChooser.getSingleCommit());
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);

    final Control chooser = createChooserControl(composite);
    // The chooser fills the panel both ways, and widthHint only sets its preferred width.
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = width;
    chooser.setLayoutData(data);
    return composite;
  }

  /**
   * The rebase of HEAD onto the commit confirmed in the chooser.
   */
  public NorteRexCommands getCommands() {
    // HEAD is the upstream and no stop commit is given, as for the rebase to a commit from the
    // log.
    return new CheckoutOperation(repository, target, true, RefName.head, null, false, callback, getActionContext());
  }
}
