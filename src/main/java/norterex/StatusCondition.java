/*
 * Condition handed to the hosting providers. It is true when the license is expired or
 * LicenseState judges it a demo license under the session's license state.
 */
package norterex;

class StatusCondition implements Validatable {
    final AppSettings stats;
    final LicenseStore licenseManager;
    
    StatusCondition(AppSettings stats, LicenseStore licenseManager) {
        super();
        this.stats = stats;
        this.licenseManager = licenseManager;
    }
    
    @Override
    public boolean isValid() {
        return this.licenseManager.getLicense().isExpired() || LicenseState.isDemoLicense(this.stats.settings.getLicenseState(), this.licenseManager.getLicense());
    }
}
