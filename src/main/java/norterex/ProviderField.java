/*
 * Pairs a combo field with a push button whose action is a replaceable Runnable. The button is
 * enabled only while the field is enabled and an action is set, so setEnabled and
 * setProviderSource each recompute it from the other's state. Whether the combo is editable
 * follows setEnabled alone.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone page's repository URL field with a button beside it that runs the provider source,
 * such as the menu of hosting-provider repositories that fills in the URL. The field is in use
 * (provider mode) while it is enabled, that is while its option of the page is chosen.
 */
public final class ProviderField {
  @NotNull
  private final ComboField combo;
  @NotNull
  private final Button button;
  @Nullable
  private Runnable providerSource;
  private boolean enabled = true;

  public ProviderField(@NotNull ComboField combo, @NotNull String buttonText, @NotNull Composite parent) {
    this.combo = combo;
    this.button = new Button(parent, SWT.PUSH);
    this.button.setText(buttonText);
    // No action is set yet, so the button starts disabled whatever the enabled flag says.
    this.button.setEnabled(false);
    this.button.addListener(SWT.Selection, event -> {
      // The source is read at click time, so whichever source was set last is the one that runs.
      if (this.providerSource != null) {
        this.providerSource.run();
      }
    });
  }

  @NotNull
  public ComboField getCombo() {
    return combo;
  }

  /** The button, placed beside the field. */
  @NotNull
  public Control getFieldControl() {
    return button;
  }

  @NotNull
  public Control getFocusTarget() {
    return combo.getControl();
  }

  /** The URL entered or picked, without surrounding blanks, or null when there is none. */
  @Nullable
  public String getValue() {
    return combo.getValidText();
  }

  /** The URL to clone from. */
  @Nullable
  public String getSelectedProvider() {
    return getValue();
  }

  public boolean isProviderMode() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    combo.setEditable(enabled);
    // SWT throws on a disposed widget, so once the button is gone only the flag and the combo are
    // updated.
    if (!button.isDisposed()) {
      button.setEnabled(enabled && providerSource != null);
    }
  }

  /** The action the button runs; without one the button stays disabled. */
  public void setProviderSource(@Nullable Runnable source) {
    this.providerSource = source;
    if (!button.isDisposed()) {
      button.setEnabled(enabled && source != null);
    }
  }

  /** Gives the field's label and the button their mnemonics. */
  public void apply(@NotNull AccountFilter filter) {
    filter.register(combo.getLabel());
    filter.add(button);
  }
}
