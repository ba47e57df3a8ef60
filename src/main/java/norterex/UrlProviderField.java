/*
 * Pairs a text field built by the caller with a push button made here in the given parent. The
 * button's listener looks up the current action on every click, so the action can be set or
 * replaced after construction, and a null action makes a click do nothing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote's URL field with a button beside it; pressing the button runs its action, such as the
 * menu of hosting-provider repositories that fills in the URL.
 */
public final class UrlProviderField {

  @NotNull
  private final TextField field;
  @NotNull
  private final Button button;
  @Nullable
  private Runnable buttonAction;

  public UrlProviderField(@NotNull TextField field, @NotNull String buttonText, @NotNull Composite parent) {
    this.field = field;
    this.button = new Button(parent, SWT.PUSH);
    this.button.setText(buttonText);
    this.button.addListener(SWT.Selection, event -> {
      if (this.buttonAction != null) {
        this.buttonAction.run();
      }
    });
  }

  @NotNull
  public TextField getField() {
    return field;
  }

  @NotNull
  public Button getButton() {
    return button;
  }

  public void setButtonAction(@Nullable Runnable action) {
    this.buttonAction = action;
  }
}
