/*
 * Saves single settings files when their change keys arrive. "settings.accelerators" writes the
 * accelerators file, "settings.toolbar" writes ui-config.xml and "settings.preferences" writes
 * settings.xml. Several keys in one call trigger several saves, in that order.
 */
package norterex;

import java.io.IOException;
import java.util.Set;

class SettingsChangeListener implements PathsChangeListener {
    final AppSettings appSettings;
    
    SettingsChangeListener(AppSettings appSettings) {
        super();
        this.appSettings = appSettings;
    }
    
    @Override
    public void onChanged(Set changedObjects) {
        if(changedObjects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // An IOException from any save skips the saves after it and is dropped without
            // logging.
            try {
                if(changedObjects.contains("settings.accelerators")) {
                    this.appSettings.accelerators.save(this.appSettings.getAcceleratorsFile());
                }
                
                if(changedObjects.contains("settings.toolbar")) {
                    this.appSettings.uiConfig.save(this.appSettings.getUiConfigFile());
                }
                
                if(changedObjects.contains("settings.preferences")) {
                    this.appSettings.settings.save(this.appSettings.getSettingsFile(), this.appSettings.settingsStore);
                }
            } catch (IOException e) {
            }
            
        }
    }
}
