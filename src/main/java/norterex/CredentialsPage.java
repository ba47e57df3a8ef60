/*
 * Authentication settings page with a chooser between bundled and system SSH, a table of stored
 * credentials, Remove, Remove All and manage buttons, and an ask-on-startup checkbox.
 * createControl builds every widget, so it must run before save, loadFrom or saveTo. The table is
 * filled from credentialSource through refreshTable, and the remove actions call refreshTable
 * again after changing the store. loadFrom and saveTo copy the SSH choice and the startup flag
 * between the widgets and a Session2.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.HintLabel;

public final class CredentialsPage implements SettingsPage
{
	private final PathUtil pathUtil;
	private final SshClientChooser sshClientChooser;
	/**
	 * Package-visible because ConfirmRemoveAllAction clears it through this page.
	 */
	final CredentialStore2 credentialSource;
	private final MasterPasswordStore passwordStore;
	/**
	 * Package-visible so that RemoveAllCredentialsAction can parent its confirmation dialog on it.
	 */
	final ActionContext parentShell;
	private Button removeButton;
	private Button removeAllButton;
	private Button manageButton;
	/**
	 * Assigned in createListPanel, and refreshTable writes into it, so refreshTable must not run
	 * before createControl.
	 */
	private AccountTable table;
	private CheckBox askOnStartupCheckbox;

	public CredentialsPage(final CredentialStore2 credentialSource,
						   final MasterPasswordStore passwordStore,
						   final ActionContext parentShell)
	{
		pathUtil = PathUtil.getInstance();
		sshClientChooser = new SshClientChooser();
		this.credentialSource = credentialSource;
		this.passwordStore = passwordStore;
		this.parentShell = parentShell;
	}

	@Override
	public String getTitle()
	{
		return "Authentication";
	}

	@Override
	@NotNull
	public Control createControl(@NotNull final Composite parent)
	{
		final Composite composite = WindowSupport.createComposite(parent);

		// The SSH chooser builds its controls in the same composite as the list panel, and the
		// outer layout then positions both.
		final GridLayoutHelper authPanel = sshClientChooser.createControl(composite);
		final GridLayoutHelper listPanel = createListPanel(composite);

		final GridLayoutHelper config = GridLayoutHelper.create(composite);
		{
			config.reset();
			config.newRow();
			config.fillLeft();
			config.endRow();
			config.fillLeft();
			config.endRow();
			config.fillAll();

			// 500 is the wrap width handed to HintLabel for the note text.
			config.place(HintLabel.create(SshClientTexts.getDescription(), SwtThreads.getResources().getSmallFont(), 500, composite), 0, 0, 1, 2);
			config.place(authPanel, 2, 0, 1, 2);
			config.place(listPanel, 4, 1);
		}

		return composite;
	}

	@Override
	public void save(@NotNull final AccountFilter settingsFilter)
	{
		// Registers the SSH chooser's controls, the three buttons and the checkbox with the
		// filter; the table itself is not added.
		sshClientChooser.saveSettings(settingsFilter);
		settingsFilter.add(removeButton);
		settingsFilter.add(removeAllButton);
		settingsFilter.add(manageButton);
		askOnStartupCheckbox.addFilter(settingsFilter);
	}

	public void loadFrom(final Session2 session)
	{
		// True selects bundled SSH, and saveTo writes the same flag back from isBundledSelected.
		sshClientChooser.select(session.getSshSettings().isUseBundledSsh());
		askOnStartupCheckbox.setSelected(session.isAskOnStartup());
	}

	public void saveTo(final Session2 session)
	{
		session.getSshSettings().setUseBundledSsh(sshClientChooser.isBundledSelected());
		session.setAskOnStartup(askOnStartupCheckbox.isSelected());
	}

	private GridLayoutHelper createListPanel(final Composite parent)
	{
		table = new AccountTable(true, parent);
		// Titles are held in locals so that the label columns and the ColumnSpec entries use
		// identical strings.
		final String repositoryTitle = "Repository";
		final String detailsTitle = "Details";
		table.addLabelColumn(new CredentialsLabelColumn(this, repositoryTitle));
		table.addLabelColumn(new DetailsLabelProvider(this, detailsTitle));
		table.setPreferredSize(new Point(200, 100));
		table.setColumns(new ColumnSpec[] { new ColumnSpec(repositoryTitle, false), new ColumnSpec(detailsTitle, false) });
		// Filled right after the columns are set, so the table shows the store's identities as
		// soon as the page opens.
		refreshTable();

		// The remove action works on the table through a TreeNode view of it.
		removeButton =
			MenuItemFactory.createButton(createRemoveButton(TreeNode.forTable(table)), parent);
		removeAllButton = MenuItemFactory.createButton(createRemoveAllButton(), parent);
		// The manage button's action comes from the master password store, opened against the
		// parent context.
		manageButton = MenuItemFactory.createButton(passwordStore.openSession(parentShell), parent);

		askOnStartupCheckbox = new CheckBox("Ask for master password on startup", parent);

		final GridLayoutHelper listBuilder = new GridLayoutHelper(parent);
		listBuilder.beginGroup();
		listBuilder.endGroup();
		listBuilder.beginGroup();
		listBuilder.endGroup();
		listBuilder.newRow();
		listBuilder.beginGroup();
		{
			listBuilder.place(
				Translator.createLabel("Known credentials", parent),
				listBuilder.fillLeft(), 0, 1, 6, false, true, false, false);
			listBuilder.addSeparator();
			listBuilder.place(table.getControl(), listBuilder.fillAll(), 0, 1, 6);
			listBuilder.addSeparator();
			listBuilder.place(removeButton, listBuilder.fillLeft(), 0);
			listBuilder.place(removeAllButton, listBuilder.fillRight(), 2);
			listBuilder.place(manageButton, listBuilder.fillRight(), 5);
		}
		listBuilder.endRow();
		listBuilder.place(askOnStartupCheckbox, listBuilder.fillLeft(), 0, 1, 6);

		return listBuilder;
	}

	private ActionItem createRemoveButton(final TreeNode selectedAccount)
	{
		// The action is registered on the tree node as well as being returned for the button.
		final TreeViewerBase removeAction = new RemoveCredentialsAction(this, selectedAccount);
		removeAction.setText("Remove");
		selectedAccount.addAction(removeAction);
		return removeAction;
	}

	private ActionItem createRemoveAllButton()
	{
		// This action does not clear anything itself; it opens a confirmation dialog first.
		final ActionItem removeAllAction = new RemoveAllCredentialsAction(this);
		removeAllAction.setText(Messages.get("Remove All"));
		return removeAllAction;
	}

	final void refreshTable()
	{
		table.setEntries(credentialSource.listIdentities(pathUtil));
	}
}
