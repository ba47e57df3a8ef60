/*
 * License-type page that adds a check for an expired build. On an expired build, evaluating
 * without a license file first asks for confirmation with a download option. Choosing the
 * non-commercial option on an expired build only shows a download prompt. On a current build both
 * steps defer to the parent class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OutdatedVersionPage extends LicenseFilePage {

    public OutdatedVersionPage(@NotNull String text, @NotNull Listener2 config, @NotNull LicenseWizard wizard, @NotNull ActionContext actionContext, int dialogWidth, @NotNull LicenseOptionTexts messageSource, @NotNull LicenseTextSource pageFactory) {
        super("License Type", text, wizard, LicenseFactory.create(config), actionContext, dialogWidth, messageSource, pageFactory);
    }

    @Override
    protected void applyWithoutFile(final Runnable postRunnable) {
        // On an expired build, the parent step, and postRunnable with it, runs only from the
        // action set on the dialog.
        if (BuildInfo2.getInstance().isExpired(false)) {
            LinkButtonRow.create(getWizard().getTitle(), "Are you sure to evaluate this outdated " + AppInfo.getTitle() + " version?", "This " +
                "version of " + AppInfo.getTitle() + " is outdated. Please consider to use the most recent version from www.vendor.example.",
                "Download New Version", BuildInfo2.getInstance().getDownloadUrl(), "Continue Anyway", Messages.getCancelLabel(), false,
                ((LicenseWizard) getWizard()).getActionContext())
                .setAction(new AbstractAction() {
                    @Override
                    protected void execute() {
                        OutdatedVersionPage.super.applyWithoutFile(postRunnable);
                    }
                });
        } else {
            super.applyWithoutFile(postRunnable);
        }
    }

    @Override
    protected void showNonCommercialDialog(Runnable okRunnable) {
        // On an expired build the dialog gets only the OK option and okRunnable is not passed on,
        // so the non-commercial step does not continue.
        if (BuildInfo2.getInstance().isExpired(false)) {
            LinkButtonRow.create(getWizard().getTitle(), "Please install the most recent version of " +  AppInfo.getTitle() + ".",
                "This version of " + AppInfo.getTitle() + " is outdated. Please get the most recent version from www.vendor.example.",
                "Download New Version", BuildInfo2.getInstance().getDownloadUrl(), false,
                ((LicenseWizard)getWizard()).getActionContext())
                .setAction(DialogOption.OK);
        } else {
            super.showNonCommercialDialog(okRunnable);
        }
    }
}
