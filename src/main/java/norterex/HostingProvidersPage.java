/*
 * Wizard page for entering hosting provider accounts through a HostingAccountPanel. The panel
 * takes its existing accounts from the registry and runs its tasks on the wizard's progress
 * runner. Each account it accepts is added to the registry.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class HostingProvidersPage extends WizardPage {
    @NotNull
    private final HostingAccountPanel providerPanel;

    public HostingProvidersPage(@NotNull final HostingProviderRegistry hostingProviders, @NotNull GitSetupWizard wizard, @NotNull final ProgressRunner dialogs, @NotNull Config2 settings, @NotNull ActionContext actionContext) {
        super("Hosting Providers", wizard);

        providerPanel = new HostingAccountPanel(true, "<Don't configure a hosting provider now>", new ExistingAccountsSupplier() {
            @Override
            public Set getExistingAccounts() {
                return hostingProviders.getProviderSettings();
            }
        }, hostingProviders.getSettings(), new TaskRunner2() {
            @Override
            public void runTask(String title, String message, ResultLoader task) {
                dialogs.runWithProgress(title, message, task);
            }
        }, new AccountCallback() {
            @Override
            public void accept(RemoteConfig2 remote) {
                // The wizard buttons are refreshed after each added account.
                hostingProviders.addSetting(remote);
                wizard.updateButtons();
            }
        }, settings, actionContext);
    }

    @Override
    public String getDescription() {
        return "If you are using a hosting provider, you can provide account details here to simplify working with your hosted projects.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        AccountFilter filter = AccountFilter.create();
        Control control = providerPanel.buildPage(filter, parent);
        filter.apply();

        return control;
    }

    @Override
    protected void verify(@NotNull Runnable runnable) {
        // The wizard continues from here only when save returns false. On true the runnable is not
        // called and the page stays.
        if (!providerPanel.save()) {
            runnable.run();
        }
    }
}
