/*
 * A dialog asking for a GitHub security code. createControl builds a single text field laid out
 * across the whole grid row. onOk copies the field's text into code before the default OK
 * handling, so getCode returns null until OK has been pressed and keeps the value afterwards.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class SecurityCodeDialog extends AbstractDialog {

  private TextField codeField;

  private String code;

  public SecurityCodeDialog(@NotNull String target, @NotNull ActionContext shell) {
    // The super call must come first, so the target is put into the message before the null checks
    // run.
    super(268437616, "Enter the security code for \'" + target + "\'", "This code is either sent to you by SMS from GitHub or you can retrieve it from your TOTP application (on your smartphone).", shell);
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.setTitle("GitHub Security Code");
    }
  }

  @Override
  protected void onOk() {
    // The text is captured here because the field may no longer be readable once the dialog
    // closes.
    this.code = this.codeField.getText();
    super.onOk();
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite container) {
    if (container == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Composite result = WindowSupport.createComposite(container);
      this.codeField = new TextField("Security Code", false, result);
      // Field edits reach the base dialog's listener.
      this.codeField.addListener(super.listener);
      GridLayoutHelper helper = GridLayoutHelper.create(result);
      helper.setDefaultMargins();
      helper.setDefaultSpacing();
      helper.newRow();
      // Spanning helper.columns() makes the field take the full row.
      helper.add(this.codeField, helper.columns(), 0);
      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  /**
   * Returns null if OK was never pressed.
   */
  public String getCode() {
    return this.code;
  }
}
