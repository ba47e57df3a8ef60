/*
 * Builds the two-button choice: create places a label in the parent and hands it to the label
 * cell, then adds a borderless two-column panel holding both buttons in one group, and selects the
 * initial option.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A choice between two options, shown as two radio buttons side by side, with a label that the
 * caller's layout places in its label cell.
 */
public final class RadioChoice {

  private final Composite panel;
  private final RadioButton first;
  private final RadioButton second;

  private RadioChoice(@NotNull String firstText, @NotNull String secondText, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    // Two columns put the buttons side by side; zero margins keep the panel aligned with its
    // neighbours.
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    RadioGroup group = new RadioGroup();
    first = new RadioButton(firstText, group, panel);
    second = new RadioButton(secondText, group, panel);
  }

  /**
   * @param label         the text of the label, which is handed to labelCell
   * @param firstSelected whether the first option is selected at the start, else the second
   */
  @NotNull
  public static RadioChoice create(@NotNull String label, @NotNull String firstText, @NotNull String secondText, @NotNull LabelCell labelCell, boolean firstSelected, @NotNull Composite parent) {
    Label labelControl = new Label(parent, SWT.NONE);
    labelControl.setText(label);
    labelCell.setLabel(labelControl);
    // The label is created before the panel, so it comes first among the parent's children.
    RadioChoice choice = new RadioChoice(firstText, secondText, parent);
    (firstSelected ? choice.first : choice.second).select();
    return choice;
  }

  /** Whether the first option is selected; still readable after the dialog closed. */
  public boolean isFirstSelected() {
    // Both buttons share one group, so false means the second option is selected.
    return first.isSelected();
  }

  /** Adds a listener that is told each time the other option becomes selected. */
  public void addListener(@NotNull CommandListener listener) {
    // Registered on both buttons, so each change of option fires it once, from the newly selected
    // button.
    first.addListener(listener);
    second.addListener(listener);
  }

  @NotNull
  public Control getControl() {
    return panel;
  }
}
