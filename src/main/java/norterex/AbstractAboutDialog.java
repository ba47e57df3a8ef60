package norterex;

import java.text.DateFormat;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The about dialog: subclasses give its icon, licence text, credits, columns and build details,
 * and add their own content below.
 */
abstract class AbstractAboutDialog {
  @Nullable
  protected final Runnable checkUpdateCallback;
  @NotNull
  protected final Listener2 listener;
  @NotNull
  protected final License license;
  @NotNull
  protected final Config2 config;
  @NotNull
  protected final DateFormat dateFormat;
  @NotNull
  protected final ActionContext actionContext;
  @Nullable
  private String label;

  protected AbstractAboutDialog(@Nullable Runnable checkUpdateCallback, @NotNull Listener2 listener, @NotNull License license, @NotNull Config2 config, @NotNull DateFormat dateFormat, @NotNull ActionContext actionContext) {
    this.checkUpdateCallback = checkUpdateCallback;
    this.listener = listener;
    this.license = license;
    this.config = config;
    this.dateFormat = dateFormat;
    this.actionContext = actionContext;
  }

  protected final void setLabel(@Nullable String label) {
    this.label = label;
  }

  protected abstract Image getIcon();

  protected abstract String formatLicense(License license, DateFormat format);

  protected abstract List getCredits();

  protected abstract int[] getColumnIds();

  protected abstract LicenseKey getLayout();

  protected abstract void buildContent(License license, DateFormat dateFormat, Composite parent);
}
