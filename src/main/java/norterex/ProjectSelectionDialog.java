/*
 * Dialog listing the projects of one hosting account in a table and letting the user pick one. The
 * table's columns come from the provider's repository description. Once the dialog has focus, a
 * RemoteProjectLoader is started, and either the list arrives later through setProjects on the SWT
 * thread or the dialog is cancelled through cancelSelection. Select is enabled only while exactly
 * one row is selected, and onOk keeps that row for getSelectedRepository.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.core.gui.SwtThreads;

final class ProjectSelectionDialog extends AbstractDialog {
  final HostingProviderRegistry providers;
  final Config2 environment;
  final RemoteConfig2 account;
  final FlowHost provider;
  AccountTable tree;
  private RepositorySelection selection;

  public ProjectSelectionDialog(FlowHost provider, RemoteConfig2 account, HostingProviderRegistry providers, Config2 environment, ActionContext owner) {
    super(268437616, owner);
    if (provider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (account == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (providers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    this.account = account;
    this.providers = providers;
    this.environment = environment;
    this.provider = provider;
    this.setTitle(provider.getLabel(true) + " Projects");
    this.getOkButton().setText("Select");
    // Stays disabled until SelectionChangedListener sees exactly one selected row.
    this.setOkEnabled(false);
    // Opens with the size the dialog settings remember under the provider's key; at first the
    // content's size.
    this.setSize(providers.getDisplay().getSize("hostingProvider." + this.provider.getName() + ".repository", SWT.DEFAULT));
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.tree = new AccountTable(true, parent);
    WalkStep repository = this.provider.getRepository();

    // Columns of the first list are added plainly, those of the second with a false flag.
    for (Object column : (List<?>) repository.getFirst()) {
      this.tree.addColumn(column);
    }

    for (Object column : (List<?>) repository.getSecond()) {
      this.tree.addColumn(column, false);
    }

    this.tree.build();
    this.tree.setSize(5, 350);
    this.tree.addSelectionListener(new SelectionChangedListener(this));
    // A double click selects, as the Select button does.
    this.tree.setDefaultButton(this.getOkButton());
    // The columns keep their settings under the provider's key for this kind of listing.
    this.tree.applySettings(this.providers.getDisplay().createSettings("hostingProvider." + this.provider.getName() + ".repository." + repository.getThird()));
    this.tree.setLabelProvider(new RepositoryLabelProvider(this, false));
    Control control = this.tree.getControl();
    if (control == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return control;
    }
  }

  @Override
  protected void initFocus() {
    super.initFocus();
    SwtThreads.runAsync(new ProjectLoaderStarter(this));
  }

  @Override
  protected void onOk() {
    // OK is enabled only with exactly one selected row, so the check holds when the button is
    // used.
    this.selection = (RepositorySelection) Preconditions.checkNotNull(this.tree.getSelectedItem());
    super.onOk();
  }

  public RemoteUrl getSelectedRepository() {
    // Reads the row stored by onOk; before OK the field is null, so call this only after the
    // dialog was confirmed.
    return this.selection.getRepository();
  }

  public void setProjects(List projects) {
    // The table may only be touched on the SWT thread.
    SwtThreads.checkSwtThread();
    this.tree.setItems(projects);
    // An empty list sets the items without a refresh.
    if (projects.size() > 0) {
      this.tree.refresh();
    }

  }

  /**
   * Whether the dialog has closed, cancelled or confirmed; a list that loads after that is dropped.
   */
  boolean isCancelled() {
    final Shell shell = this.getShell();
    return shell == null || shell.isDisposed();
  }

  /**
   * Called by the loader's cancel paths; after the dialog has closed it does nothing.
   */
  public void cancelSelection() {
    if (this.isCancelled()) {
      return;
    }
    // Closes as if the user had cancelled.
    this.onClose(CANCEL);
  }
}
