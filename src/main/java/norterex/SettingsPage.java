/*
 * Three calls make up a panel: getTitle for its group label, createControl, which returns the
 * control built under the given parent, and save, which receives the page's AccountFilter.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One panel of a preferences page: shown in a group under its title, its controls built into the
 * group, and its option controls handed to the page's filter.
 */
public interface SettingsPage {

  String getTitle();

  @NotNull
  Control createControl(@NotNull Composite parent);

  void save(@NotNull AccountFilter filter);
}
