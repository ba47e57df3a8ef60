/*
 * Builds the add-account page: a combo of hosting providers, optionally headed by a default entry,
 * beside a stack of per-provider editor pages, with the selected provider's page shown whenever
 * the combo fires a command. buildPage must run before save or onCommand, since it creates the
 * combo and page stack and fills the editor and control maps. save turns the selected editor's
 * input into a new account, rejects duplicates, gives it a unique name and hands it to the
 * editor's save with a ConnectivityCheckRunnable, which runs the check through taskRunner and
 * reports to accountSaver. The static checks are shared with EditAccountDialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

/**
 * Panel to select a hosting provider and configure a new account for it.
 */
public final class HostingAccountPanel implements CommandListener {
  /**
   * Page control for each provider, filled by buildPage; the default entry has none.
   */
  private final Map<FlowHost, Control> controls = new HashMap<FlowHost, Control>();

  /**
   * Editor for each provider, keyed by the same provider objects as controls.
   */
  private final Map<FlowHost, HostingProviderEditor> editors = new HashMap<FlowHost, HostingProviderEditor>();

  /**
   * Label of the extra first combo entry; null means no such entry.
   */
  final String defaultProviderName;

  private final boolean addMode;

  private final ExistingAccountsSupplier existingAccounts;
  private final MasterPasswordStore settings;
  final AccountCallback accountSaver;
  final TaskRunner2 taskRunner;
  final ActionContext owner;

  private final Config2 environment;

  private PageStack pageStack;
  private BranchComboBox providerTree;

  public static Set collectNames(Set set) {
    if (set == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Set<String> names = new HashSet();

    for (RemoteConfig2 config : (Set<RemoteConfig2>) set) {
      names.add(config.getName());
    }

    return names;
  }

  /**
   * Throws when the field is empty or another account carries the same name.
   */
  public static void validateName(TextField nameField, Set configs, RemoteConfig2 config) throws InputException {
    if (nameField == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (configs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    String name = nameField.getTextOrNull();
    if (name == null) {
      throw new InputException(nameField, "Please enter the configuration name.", "The configuration name will help you to identify the configuration.");
    }

    // Identity, not equality, skips the account being checked, so keeping its own name passes.
    for (RemoteConfig2 other : (Set<RemoteConfig2>) configs) {
      if (other != config && ObjectUtil.equal(other.getName(), name)) {
        throw new InputException(nameField, "There is already another configuration with the same name.", "The configuration name must be unique.");
      }
    }
  }

  /**
   * Throws when another account has the same URL and class and provider.canMove returns true for
   * the new and the existing account.
   */
  public static void validateUnique(Set configs, FlowHost provider, RemoteConfig2 config) throws InputException {
    if (configs == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (provider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    Iterator iterator = configs.iterator();

    RemoteConfig2 other;
    // Skips the account itself and any whose URL, class or canMove result differs, returning when
    // none are left; the first full match ends the loop and is named in the thrown error.
    do {
      if (!iterator.hasNext()) {
        return;
      }

      other = (RemoteConfig2) iterator.next();
    }
    while (other == config || !config.getUrl().equals(other.getUrl()) || config.getClass() != other.getClass() || !provider.canMove(config, other));

    throw new InputException((Control) null, "There is already another configuration with the same name.", other.getName() + " has the same connection parameters. It makes no sense to have duplicate configurations for the same account.");
  }

  public HostingAccountPanel(boolean addMode, String defaultProviderName, ExistingAccountsSupplier existingAccounts, MasterPasswordStore settings, TaskRunner2 taskRunner, AccountCallback accountSaver, Config2 environment, ActionContext owner) {
    if (existingAccounts == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (taskRunner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (accountSaver == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    this.addMode = addMode;
    this.defaultProviderName = defaultProviderName;
    this.existingAccounts = existingAccounts;
    this.settings = settings;
    this.accountSaver = accountSaver;
    this.environment = environment;
    this.owner = owner;
    this.taskRunner = taskRunner;
  }

  @Override
  public void onCommand(CommandEvent event) {
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The event's content is not used; any command refreshes the visible page.
    this.showSelectedPage();
  }

  public Control buildPage(AccountFilter filter, Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    Composite container = WindowSupport.createComposite(parent);
    this.providerTree = new AccountListTree(this, null, container);
    this.pageStack = new PageStack(container);
    List items = new ArrayList();
    if (this.defaultProviderName != null) {
      items.add(this.defaultProviderName);
    }

    List providers = HostingProviderRegistry.getVisibleProviders();
    items.addAll(providers);
    this.providerTree.setItems(items);
    ControlList controlList = new ControlList();

    // All editors share one ControlList, which the layout later uses as group 0.
    for (FlowHost provider : (List<FlowHost>) providers) {
      HostingProviderEditor editor = provider.createView(this.addMode, this.settings, this.environment, this.owner);
      this.editors.put(provider, editor);
      Control control = editor.build(controlList, this.pageStack);
      this.controls.put(provider, control);
      editor.setFilter(filter);
    }

    // The filter is applied once, after every editor has registered with it.
    filter.apply();
    this.providerTree.addListener(this);
    this.showSelectedPage();
    GridLayoutHelper layout = GridLayoutHelper.create(container);
    layout.addGroup(0, controlList);
    layout.beginLayout();
    layout.beginRow();
    layout.nextRow();
    layout.endRow();
    layout.nextColumn();
    layout.place(this.providerTree.getControl(), 0, 0, 1, 3);
    layout.place(this.pageStack, 2, 0, 1, 3);
    return container;
  }

  public boolean save() {
    // Returns false only when the selection is not a provider, such as the default entry; a failed
    // check still returns true after showing the error.
    Object selection = this.providerTree.getSelectedItem();
    if (!(selection instanceof FlowHost)) {
      return false;
    } else {
      FlowHost provider = (FlowHost) selection;
      HostingProviderEditor editor = (HostingProviderEditor) this.editors.get(provider);
      // A new account object from the provider; the editor's load is applied to it before the
      // checks.
      RemoteConfig2 account = provider.resolvePath(this.settings);

      try {
        Set existing = this.existingAccounts.getExistingAccounts();
        editor.load(account);
        validateUnique(existing, provider, account);
        Set names = collectNames(existing);
        String baseName = provider.toDisplayName(account);
        String name = baseName;

        // append a counter until the name is unique
        for (int counter = 1; counter < Integer.MAX_VALUE && names.contains(name); ++counter) {
          name = baseName + " (" + counter + ")";
        }

        account.setName(name);
      } catch (InputException ex) {
        // The error is shown and the account is dropped; nothing is saved.
        ErrorDialogs.show(ex, this.owner);
        return true;
      }

      // The connectivity check is given to the editor's save as the step to run, not run here.
      editor.save(account, new AccessRequest(null, this.owner), new ConnectivityCheckRunnable(this, provider, account));
      return true;
    }
  }

  private void showSelectedPage() {
    Object selection = this.providerTree.getSelectedItem();
    // The default entry, or no selection, maps to null, which finds no page, so showPage gets
    // null.
    FlowHost provider = selection instanceof FlowHost ? (FlowHost) selection : null;
    this.pageStack.showPage((Control) this.controls.get(provider));
  }
}
