/*
 * Passed to the non-commercial dialog's open; executing it has the page store null bytes and then
 * run the follow-up task.
 */
package norterex;

class ApplyLicenseTask extends AbstractAction {
    final Runnable task;
    final LicenseFilePage page;

    ApplyLicenseTask(LicenseFilePage page, Runnable

    task){
        this.page = page;
        this.task = task;

    }

    @Override
    protected void execute() {
        page.applyBytes(null, task);
    }
}
