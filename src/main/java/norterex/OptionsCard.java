package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.CardPanel;
import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.Placement;

/**
 * Provides the card that contains the options of the view, with the
 * directory list as sidebar.
 */
class OptionsCard extends CardPanel {

  final HgLogWindow owner;

  /**
   * Creates a new card with the given caption.
   *
   * @param owner The view owning the card.
   * @param title The card title.
   * @param description The card description.
   * @param placement The section placement.
   */
  OptionsCard(HgLogWindow owner, String title, String description, Placement placement) {
    super(title, description, placement);
    this.owner = owner;
  }


  /**
   * The options card can never be closed by the user.
   */
  @Override
  public boolean canClose() {
    return false;
  }


  /**
   * The sidebar is the details pane of the view's selected commit, created under the given parent.
   */
  @Override
  protected Control createSidebar(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Control control = owner.detailsPanel.createControl(parent);
    if (control == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return control;
  }


  /**
   * The view's commit table, without selection rules: every row may be selected.
   */
  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    PanelBuilder builder = PanelBuilder.create(parent);
    owner.changes.createControl(builder.getContentParent(), null);
    Composite panel = builder.getComposite();
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }


  /**
   * Focus goes only to the table of the view's commits.
   */
  @Override
  protected Set getFocusables() {
    return Collections.singleton(owner.changes.getControl());
  }
}
