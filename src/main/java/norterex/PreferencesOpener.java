/*
 * Opens the preferences dialog on the SWT thread, or brings an open one to the front. ownerShell
 * marks an open dialog: it is set here and cleared by PreferencesDialogListener on close. The
 * chosen category is written into a one-element array that is reused across dialogs, so a category
 * other than the three named ones keeps the previous choice.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class PreferencesOpener implements CategoryHandler {

    private final String[] categoryName = new String[1];
    private final RepositoryApplication appContext;
    ActionContext ownerShell;

    public PreferencesOpener(@NotNull RepositoryApplication appContext) {
        this.appContext = appContext;
    }

    @Override
    public void selectCategory(SettingsCategory category, @NotNull ActionContext owner) {
        SwtThreads.checkSwtThread();
        // While a dialog is open, the request only activates it, and the requested category is
        // ignored.
        if (ownerShell != null) {
            com.miratra.core.gui.GuiUtils.activate(ownerShell.getShell());
            return;
        }

        if (category == SettingsCategory.EXECUTABLE) {
            categoryName[0] = "Executables";
        } else if (category == SettingsCategory.HOSTING_PROVIDERS) {
            categoryName[0] = "Hosting Providers";
        } else if (category == SettingsCategory.TOOLS) {
            categoryName[0] = "Tools";
        }

        // Set before the page is built and opened, so a second call during opening finds it
        // non-null.
        ownerShell = owner;
        AppSettings settings = appContext.getAppContext();
        HostingProviderRegistry registry = settings.getStatusCache();
        GitPreferencesPage page = new GitPreferencesPage(
            settings.getCredentials(),
            settings.getPasswordStore(),
            registry,
            appContext.getThreadPool(),
            appContext.getUiServices().getLicense(),
            appContext.getListener(),
            appContext.getProxySettings(),
            categoryName,
            owner
        );
        page.setDialogSettings(settings.getProjects().getDialogSettings().getSection("preferences"));
        // bindModels must come before open, because the page reads its bindings when its shell is
        // created.
        page.bindModels(settings.getSettings(), registry, settings.getHistory(), settings.getSettingsStore());
        page.open(new PreferencesDialogListener(this, settings));
    }
}
