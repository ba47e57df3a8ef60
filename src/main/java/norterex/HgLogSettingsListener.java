/*
 * Reloads parts of a Mercurial log window when settings change: each listed settings id in the
 * changed set resets the window's accelerators, rebuilds its tool bar or rebuilds its tool menu
 * builder.
 */
package norterex;

import java.util.Set;

class HgLogSettingsListener implements PathsChangeListener {

  final HgLogWindow owner;

  HgLogSettingsListener(HgLogWindow view) {
    owner = view;
  }


  /**
   * Each key triggers its own reload independently. Several may run for one change, in the order
   * shown.
   */
  @Override
  public void onChanged(Set properties) {
    // A null set is rejected before any reload runs.
    if (properties == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (properties.contains("settings.accelerators")) {
      owner.accelerators.reset();
    }
    if (properties.contains("settings.log.toolbar.hg")) {
      owner.refreshHg();
    }
    if (properties.contains("settings.preferences.tools")) {
      owner.toolSettings.rebuild();
    }
  }
}
