/*
 * Settings page that shows hosting provider accounts in a table, with a button panel and a gray
 * explanatory text. createControl must run first, because it creates accountModel and accountList,
 * which nearly every other method uses. loadAccounts fills the table's AccountSet in place from a
 * HostingProviderRegistry and stores that registry; startFetch reads the stored registry, so it
 * needs loadAccounts first. saveAccounts writes a copy of the set back to a registry. Adding and
 * editing open dialogs whose results go to LoadCallback and EditCallback.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;
import com.miratra.common.gui.TextControls;
import com.miratra.core.gui.WindowSupport;

public final class HostingProvidersPanel implements SettingsPage, AsyncActionHandler {

    /**
     * Passed unchanged to TextControls.create for the info text and not otherwise read here.
     */
    private final int providerFlags;
    private final Config2 providerStore;
    private final ActionContext context;

    /**
     * Null until createControl runs; it owns the AccountSet that loadAccounts refills and the
     * dialogs receive.
     */
    AccountTableController accountModel;
    private AccountListPanel accountList;
    /**
     * Set only by loadAccounts; startFetch dereferences it, and editAccount passes it on, possibly
     * as null.
     */
    private HostingProviderRegistry providerState;

    public HostingProvidersPanel(final int providerFlags,
                                 final Config2 providerStore,
                                 final ActionContext actionContext) {
        if (providerStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.providerFlags = providerFlags;
        this.providerStore = providerStore;
        context = actionContext;
    }

    @Override
    public String getTitle() {
        return "Hosting Providers";
    }

    @Override
    public AccountSet getAccounts() {
        return accountModel.getAccounts();
    }

    /**
     * The runner, remote config and callback arguments are not read here; the result flows through
     * the LoadCallback given to the dialog.
     */
    public void startFetch(final TaskRunner runner,
                           final RemoteConfig2 remoteConfig,
                           final CompletionHandler2 callback) {
        // This is the model's live set, not a copy. The AccountSetProvider gives the dialog copies
        // of it, while LoadCallback receives the set itself.
        final AccountSet existingAccounts = accountModel.getAccounts();
        final AddHostingProviderDialog dialog =
                new AddHostingProviderDialog(new AccountSetProvider(this, existingAccounts),
                        providerState.getSettings(), providerStore, context);
        dialog.open(new LoadCallback(this, dialog, existingAccounts));
    }

    public void editAccount(final RemoteConfig2 remote, final TaskRunner tasks, final Runnable callback) {
        // The provider is looked up statically from the remote's URL, independent of
        // providerState.
        final FlowHost provider = HostingProviderRegistry.findProvider(remote.getUrl());
        final EditAccountDialog editor =
                new EditAccountDialog(provider, remote, providerState, null, providerStore, context);
        editor.open(new EditCallback(this));
    }

    @Override
    public Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final Composite cp = WindowSupport.createComposite(parent);
        final AccountTable accountTable = createAccountTable(cp);
        // A preferred size of 180 by 120 pixels.
        accountTable.setPreferredSize(new Point(180, 120));
        accountTable.setColumns(new ColumnSpec[]{new ColumnSpec("Name", false)});

        final Control tableControl = accountTable.getControl();

        // The model starts with an empty AccountSet. loadAccounts later refills this same object
        // instead of replacing it.
        accountModel = new AccountTableController(accountTable);
        accountModel.setAccounts(new AccountSet());
        accountList = new AccountListPanel(accountModel, this);
        // No extra entries are passed to the button panel, only the empty list.
        final Control buttonsControl = accountList.createControl(Collections.emptyList(), cp);

        final GridLayoutHelper layout = GridLayoutHelper.create(cp);
        layout.setDefaults();
        layout.setSpacing();
        layout.setFill();
        layout.setAlignment();
        layout.setGrabExcess();
        layout.setWrap();

        final Control infoControl = TextControls.create(
                "You may configure hosting provider accounts to simplify accessing your hosted repositories or to enable the GitHub pull request and comment features.",
                SwtThreads.getResources().getColor(RgbColor.GRAY),
                providerFlags,
                cp
        );

        // Controls are added in a fixed order: info text, then table, then buttons.
        layout.add(infoControl, 0, 0, 1, 3);
        layout.add(tableControl, 2, 0);
        layout.add(buttonsControl, 2, 2);

        if (cp == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return cp;
    }

    @Override
    public void save(final AccountFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Depends on accountList from createControl. A null filter is rejected before this point.
        accountList.applyFilter(filter);
    }

    public void saveAccounts(final HostingProviderRegistry provider) {
        // A new HashSet is built so that the registry does not keep a reference to the table's
        // live set.
        provider.setProviderSettings(new HashSet(accountModel.getAccounts()));
    }

    public void loadAccounts(final HostingProviderRegistry provider) {
        providerState = provider;
        // Clearing and refilling in place, instead of assigning a new set, keeps the same
        // AccountSet that the controller and any earlier AccountSetProvider or LoadCallback
        // already hold.
        accountModel.getAccounts().clear();
        accountModel.getAccounts().addAll(provider.getProviderSettings());
        // The refresh is needed because changing the set directly does not redraw the table.
        accountModel.getController().refresh();
    }

    private AccountTable createAccountTable(final Composite parent) {
        final AccountTable tableView = new AccountTable(true, parent);
        // Both columns get this panel, so they can reach its state.
        tableView.addColumn(new AccountColumn3(this, "Name"));
        tableView.addColumn(new AccountColumn(this, "Account"));
        return tableView;
    }

    @Override
    public void editAccount(final Object remote, final TaskRunner tasks, final Runnable callback) {
        // Casts to RemoteConfig2, so any other object type fails with ClassCastException.
        editAccount((RemoteConfig2) remote, tasks, callback);
    }

    @Override
    public void addAccount(final TaskRunner runner, final Object remoteConfig, final CompletionHandler2 callback) {
        // Same cast as editAccount; the runner and callback pass through unchanged.
        startFetch(runner, (RemoteConfig2) remoteConfig, callback);
    }
}
