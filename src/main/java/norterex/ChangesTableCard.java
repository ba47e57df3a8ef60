/*
 * Card whose control is the file-changes table. It builds an AccountTable and stores it in the
 * owning controller's list field, so the controller, this card and its columns all share one
 * table. The file-name filter and the extension column reach the owner through this card. The
 * getFocusables method reads that field, so createControl must run before focus is asked for.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.CardPanel;
import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.Placement;

/**
 * Provides the {@link CardPanel} with the table showing the file changes.
 */
class ChangesTableCard extends CardPanel {

  final HistoryPanelController owner;

  /**
   * Creates a new changes table card with the given caption.
   *
   * @param owner The view holding the table.
   * @param title The card title.
   */
  ChangesTableCard(HistoryPanelController owner, String title, String description, Placement placement) {
    super(title, description, placement);
    this.owner = owner;
  }


  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    PanelBuilder builder = PanelBuilder.create(parent);

    // The new table replaces any earlier one in the owner, and every step below configures that
    // shared instance.
    owner.list = new AccountTable(true, builder.getContentParent());

    // Configure
    owner.list.setHeaderVisible(false);
    // Three columns get fixed start widths of 150, 200 and 200.
    owner.list.addColumn(new StatusColumn(), true, 150);
    owner.list.addColumn(new RelativeDirectoryColumn2(), true, 200);
    owner.list.addColumn(new CopiedFromColumn2(), true, 200);
    owner.list.addColumn(new ChangeExtensionColumn(this, "Ext."), false);
    owner.list.setWidths(5, 100);
    owner.list.setColumns(new ColumnSpec[] { new ColumnSpec("Name", false) });
    // Stored settings from the owner's frame are applied before build, after all columns have been
    // added.
    owner.list.applySettings(owner.frame);
    owner.list.build();
    // The filter is added after build and matches rows by the name of each change's left ref.
    owner.list.addFilter(new FileNameColumn(this, false));

    Composite panel = builder.getComposite();
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }


  @Override
  protected Set getFocusables() {
    // Depends on owner.list being set by createControl; before that it would throw
    // NullPointerException.
    return Collections.singleton(owner.list.getControl());
  }
}
