/*
 * Gives hosting providers string key and value access that is stored in the hosting provider
 * registry of AppSettings. Null keys and values are rejected.
 */
package norterex;

class SettingsStorage implements ValueHolder {
    final AppSettings appSettings;
    
    SettingsStorage(AppSettings appSettings) {
        super();
        this.appSettings = appSettings;
    }
    
    @Override
    public String getValue(String key) {
        if(key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            // The field is read at call time, so this works once AppSettings has assigned its
            // registry, even though this object is created before that.
            return this.appSettings.hostingProviders.getValue(key);
        }
    }
    
    @Override
    public void setValue(String key, String value) {
        if(key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if(value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            this.appSettings.hostingProviders.setValue(key, value);
        }
    }
}
