/*
 * Dialog that lets the user continue or abort a named operation. createControl builds two radio
 * buttons with hint labels, preselecting continue when it is available and otherwise disabling it
 * and preselecting abort. Both buttons report to onCommand, which keeps OK enabled only while one
 * of them is selected. onOk copies both selections into plain fields, so the two getters answer
 * from those fields rather than from the widgets.
 */
package norterex;

import com.miratra.core.gui.HintLabel;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that asks whether to continue or abort an operation that is in progress; the choice is
 * read after onOk.
 */
public final class OperationInProgressPage extends AbstractDialog implements CommandListener {
  private final String operationName;
  private final boolean continueAvailable;

  private RadioButton continueButton;
  private RadioButton abortButton;
  private boolean continueSelected;
  private boolean abortSelected;

  public OperationInProgressPage(String operationName, String detail, boolean continueAvailable, ActionContext context) {
    super(268437616, operationName + " in progress", "You are currently in the middle of a " + operationName + ". Specify how you want to proceed.", context);
    if (operationName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (detail == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      this.operationName = operationName;
      this.continueAvailable = continueAvailable;
      this.setTitle(detail);
    }
  }

  @Override
  public void onCommand(CommandEvent event) {
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Any command from either button re-runs the check that enables or disables OK.
      this.updateButtons();
    }
  }

  @Override
  @NotNull
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Composite content = WindowSupport.createComposite(parent);
      RadioGroup group = new RadioGroup();
      this.continueButton = new RadioButton("Continue " + this.operationName, group, content);
      this.abortButton = new RadioButton("Abort " + this.operationName, group, content);
      Control continueHintLabel = HintLabel.create("Restart the " + this.operationName + "-operation after having resolved a merge conflict.", SwtThreads.getResources().getInfoIcon(), content);
      Control abortHintLabel = HintLabel.create("Restore the original branch and abort the " + this.operationName + "-operation. ", SwtThreads.getResources().getInfoIcon(), content);
      // Whichever branch runs, exactly one button ends up preselected, so OK starts out enabled.
      if (this.continueAvailable) {
        this.continueButton.select();
      } else {
        this.continueButton.setEnabled(false);
        continueHintLabel.setEnabled(false);
        this.abortButton.select();
      }

      // Listeners are attached after the preselection, so the explicit updateButtons call below is
      // what sets OK's initial state.
      this.continueButton.addListener(this);
      this.abortButton.addListener(this);
      this.updateButtons();
      // Builds the grid: spacers, margins and a separator first, then continue and its hint, then
      // abort and its hint.
      GridLayoutHelper layout = GridLayoutHelper.create(content);
      layout.begin();
      layout.newRow();
      layout.spacer();
      layout.margin();
      layout.spacer();
      layout.separator();
      layout.spacer();
      layout.margin();
      layout.spacer();
      layout.add(this.continueButton, 0, 0, 1, 2);
      layout.add(continueHintLabel, 2, 1, 1, 1, true, true, true, false);
      layout.add(this.abortButton, 4, 0, 1, 2);
      layout.add(abortHintLabel, 6, 1, 1, 1, true, true, true, false);
      if (content == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return content;
      }
    }
  }

  @Override
  protected void onOk() {
    // Captured before super.onOk, so the getters reflect the choice at the moment of confirmation.
    this.continueSelected = this.continueButton.isSelected();
    this.abortSelected = this.abortButton.isSelected();
    super.onOk();
  }

  /**
   * Stays false unless onOk has run.
   */
  public boolean isContinueSelected() {
    return this.continueSelected;
  }

  public boolean isAbortSelected() {
    return this.abortSelected;
  }

  protected void updateButtons() {
    // With neither button selected, OK is disabled.
    this.setOkEnabled(this.continueButton.isSelected() || this.abortButton.isSelected());
  }
}
