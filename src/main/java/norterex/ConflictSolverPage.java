/*
 * Extends the external tool settings page with one checkbox for also showing the resolve dialog
 * with external conflict solvers. The checkbox sits on its own row below the inherited controls
 * and is registered with the account filter. It is loaded from and saved to ConflictSolverSettings
 * together with the inherited fields.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public final class ConflictSolverPage extends ExternalToolPage {

  private CheckBox resolveDialogCheckBox;

  public ConflictSolverPage(final int depth, final ActionContext context) {
    super(depth, true, context);
  }

  @Override
  protected void createControls(final Composite container, final GridLayoutHelper layout) {
    super.createControls(container, layout);

    // The checkbox exists only after this runs, so setupFields, loadConfig and saveConfig must
    // come after createControls.
    resolveDialogCheckBox = new CheckBox("Show also the resolve dialog for external conflict solvers", container);
    layout.nextRow();
    // Fills the new row from column 0 across three columns.
    layout.add(resolveDialogCheckBox, layout.getRow(), 0, 1, 3);
  }

  @Override
  public void setupFields(final AccountFilter manager) {
    if (manager == null) {
      throw new IllegalArgumentException();
    }
    super.setupFields(manager);
    resolveDialogCheckBox.addFilter(manager);
  }

  public void loadConfig(final ConflictSolverSettings element) {
    super.loadConfig(element);
    resolveDialogCheckBox.setSelected(element.getShowExternalResolveDialog());
  }

  public void saveConfig(final ConflictSolverSettings element) {
    super.saveConfig(element);
    element.setShowExternalResolveDialog(resolveDialogCheckBox.isSelected());
  }
}
