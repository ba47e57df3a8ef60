/*
 * Supplies fixed English wording for the license options through one shared instance, since the
 * constructor is private. Four of the texts embed the application title from AppInfo.getTitle().
 * That title is looked up on each call, not cached.
 */
package norterex;

final class LicenseMessages2 implements LicenseOptionTexts {
    public static final LicenseMessages2 INSTANCE = new LicenseMessages2();

    private LicenseMessages2() {
    }

    @Override // norterex.LicenseOptionTexts
    public String getProductName() {
        return "Free " + AppInfo.getTitle() + " evaluation for commercial use";
    }

    @Override // norterex.LicenseOptionTexts
    public String getTrialNotice() {
        return "You may try " + AppInfo.getTitle() + " free of charge for 30 days.";
    }

    @Override // norterex.LicenseOptionTexts
    public String getRegisteredNotice() {
        return "Registered user, commercial use (support)";
    }

    @Override // norterex.LicenseOptionTexts
    public String getPurchaseNotice() {
        return "You have purchased a " + AppInfo.getTitle() + " license and are eligible to use " + AppInfo.getTitle() + " for both commercial and non-commercial purposes.";
    }

    @Override // norterex.LicenseOptionTexts
    public String getNonCommercialNotice() {
        return "Non-commercial use only (all features, but no support)";
    }

    @Override // norterex.LicenseOptionTexts
    public String getNonCommercialAgreement() {
        return "You confirm that you will use " + AppInfo.getTitle() + " solely for non-commercial purposes.";
    }
}
