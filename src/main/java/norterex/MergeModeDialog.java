/*
 * Sheet dialog that offers three diff modes as radio buttons and keeps the chosen one for
 * getSelectedMode. createControl lays the buttons out in one row with working tree vs index
 * preselected. onOk maps the selected button to a DiffMode before the superclass handles OK, so a
 * mode exists only after OK.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MergeModeDialog extends AbstractDialog {

  /**
   * optionA is working tree vs index, optionB working tree vs head and optionC index vs head; they
   * are laid out in the order C, B, A.
   */
  private RadioButton optionA;
  private RadioButton optionB;
  private RadioButton optionC;
  private DiffMode selectedMode;

  public MergeModeDialog(final String pTitle, final ActionContext pContext) {
    super(SWT.SHEET | SWT.DIALOG_TRIM,
      MergeModeTexts.getTitle(pTitle), MergeModeTexts.getMessage(), pContext);
    setDescription(MergeModeTexts.getDescription());
    getOkButton().setText(MergeModeTexts.getOkButtonText());
  }

  @Override
  protected Control createControl(final Composite pParent) {
    if (pParent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Composite panel = WindowSupport.createComposite(pParent);
    final RadioGroup group = new RadioGroup();

    optionC = new RadioButton(MergeModeTexts.getIndexVsHeadLabel(), group, panel);
    optionB = new RadioButton(MergeModeTexts.getWorkingTreeVsHeadLabel(), group, panel);
    optionA = new RadioButton(MergeModeTexts.getWorkingTreeVsIndexLabel(), group, panel);
    optionA.select();
    
    optionC.addListener(listener);
    optionB.addListener(listener);
    optionA.addListener(listener);

    // The buttons sit in columns 0, 2 and 4 of one row, with columns 1 and 3 as gaps.
    final GridLayoutHelper grid = GridLayoutHelper.create(panel);
    grid.addDefaultRow();
    grid.addColumn();
    grid.addGap();
    grid.addColumn();
    grid.addGap();
    grid.addColumn();

    grid.place(optionC, 0, 0, 1, 1);
    grid.place(optionB, 2, 0, 1, 1);
    grid.place(optionA, 4, 0, 1, 1);

    return panel;
  }

  @Override
  protected void onOk() {
    // Checked in the order A, B, C; if none is selected, ConfigurationException is thrown and
    // super.onOk is not reached.
    if (optionA.isSelected()) {
      selectedMode = DiffMode.WORKING_TREE_VS_INDEX;
    } else if (optionB.isSelected()) {
      selectedMode = DiffMode.WORKING_TREE_VS_HEAD;
    } else if (optionC.isSelected()) {
      selectedMode = DiffMode.INDEX_VS_HEAD;
    } else {
      throw new ConfigurationException();
    }

    super.onOk();
  }

  /**
   * Throws IllegalStateException until onOk has set a mode, e.g. after the dialog was cancelled.
   */
  public DiffMode getSelectedMode() {
    final DiffMode mode = selectedMode;
    if (mode == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return mode;
  }
}
