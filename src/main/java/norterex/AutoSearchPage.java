/*
 * License-type wizard page whose Next action does not advance by itself. It starts the wizard's
 * automatic Git and Mercurial search with skipPages false, run through performOperation. The
 * search result then picks the page that shows next.
 */
package norterex;

class AutoSearchPage extends OutdatedVersionPage {

    final GitSetupWizard wizard;

    AutoSearchPage(GitSetupWizard wizard, String text, Listener2 config, LicenseWizard parent, ActionContext actionContext, int dialogWidth, LicenseOptionTexts messageSource, LicenseTextSource pageFactory) {
        super(text, config, parent, actionContext, dialogWidth, messageSource, pageFactory);
        this.wizard = wizard;
    }

    @Override
    public void onNext() {
        performOperation(new Runnable() {
            @Override
            public void run() {
                wizard.searchGit(false);
            }
        });
    }

    @Override
    public void onHide() {
        throw new UnsupportedOperationException();
    }
}
