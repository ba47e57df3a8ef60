/*
 * Action item whose only effect is to ask the owning license dialog to start its automatic update.
 */
package norterex;

class LicenseRefreshTask extends ActionItem {
    final LicenseFileDialog owner;

    LicenseRefreshTask(LicenseFileDialog owner, String str) {
        super(str);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.startAutoUpdate();
    }
}
