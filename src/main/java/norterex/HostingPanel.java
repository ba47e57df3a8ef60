/*
 * Controls are built once in createControl, and only after that may settings be loaded into or
 * saved from the check box. The registration text is fixed at construction and is only shown,
 * never edited.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences panel "Hosting": names to whom this copy is registered, and whether repositories
 * hosted at a provider without a configured account suggest configuring one.
 */
final class HostingPanel implements SettingsPage {
  @Nullable
  private final String registration;
  /**
   * Null until createControl runs, and every other method dereferences it.
   */
  private CheckBox suggestCheck;

  /**
   * @param registration the licensee of the license in force; null when unregistered
   */
  HostingPanel(@Nullable String registration) {
    this.registration = registration;
  }

  @Override
  public String getTitle() {
    return "Hosting";
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    WindowSupport.createLabel(registration != null ? "Registered to " + registration : "Not registered", panel);
    suggestCheck = new CheckBox("Suggest configuring hosting providers for repositories hosted there", panel);
    return panel;
  }

  /**
   * Must run after createControl, which creates the check box.
   */
  @Override
  public void save(@NotNull AccountFilter filter) {
    suggestCheck.addFilter(filter);
  }

  /**
   * Copies the stored option into the check box; like both saves, it fails if called before
   * createControl.
   */
  public void load(@NotNull HostingSettings settings) {
    suggestCheck.setSelected(settings.isSuggestProviders());
  }

  /**
   * Writes the check box state back; separate from save(AccountFilter), which only hands the
   * filter to the check box.
   */
  public void save(@NotNull HostingSettings settings) {
    settings.setSuggestProviders(suggestCheck.isSelected());
  }
}
