/*
 * Wizard page for clone options: whether to include submodules, whether to fetch all heads and
 * tags or a single ref, and which hosting-provider page, if any, supplies the action after
 * cloning. createControl builds the controls and one page per hosting-provider UI inside a page
 * stack, recording each page in pageControls; selectPageFor later picks which of those pages to
 * show for a URL. setRefs lists ref names with "refs/" stripped, and qualifyRef adds the prefix
 * back when validating and when performOperation hands the choices to the CloneWizard.
 * createControl must run before the other methods, which read the controls it creates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CloneOptionsPage extends WizardPage implements CommitValidator
{
	private final CloneWizard cloneSettings;
	private final HostingProviderRegistry preferences;

	private CheckBox submodulesCheck;
	private CheckBox fetchAllCheck;
	private ComboField fetchOnlyField;
	/**
	 * Page stack that shows either refListControl, the default composite, or one of the provider
	 * pages; DefaultPageStep and ProviderPageStep switch it directly.
	 */
	PageStack refList;
	Control refListControl;
	/**
	 * Maps each HostingProviderUi to the page it created in refList; performOperation searches it
	 * by value to find which provider owns the page being shown.
	 */
	Map pageControls;

	public CloneOptionsPage(@NotNull CloneWizard wizard, @NotNull HostingProviderRegistry providerRegistry)
	{
		super("Selection", wizard);
		if (wizard == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (providerRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		cloneSettings = wizard;
		preferences = providerRegistry;
	}

	@Override
	public void validate(@NotNull CommandEvent event)
			throws InvalidFileException
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// Only the fetch-only field is checked, and only while fetch-all is unchecked. Null text,
		// or a name that is not a valid ref once prefixed, fails; for example "heads/main" is
		// tested as "refs/heads/main".
		if (event == fetchOnlyField) {
			if (!fetchAllCheck.isSelected())
			{
				String refText = fetchOnlyField.getText();
				if ((refText == null) || (!RefName.isValidName(qualifyRef(refText)))) {
					throw new InvalidFileException("Please specify a valid ref to clone.");
				}
			} }
	}

	@Override
	public String getDescription()
	{
		return "Customize how and what to clone.";
	}

	@Override
	public Control createControl(@NotNull Composite parent)
	{
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite composite = WindowSupport.createComposite(parent);
		submodulesCheck = new CheckBox("Include Submodules", composite);

		fetchAllCheck = new CheckBox("Fetch all Heads and Tags", composite);

		fetchOnlyField = new ComboField("Fetch Only", composite);

		refList = new PageStack(composite);
		refListControl = WindowSupport.createComposite(refList);

		// Both boxes start checked, so a default clone includes submodules and fetches everything,
		// and the fetch-only field starts read-only.
		submodulesCheck.setSelected(true);
		fetchAllCheck.setSelected(true);

		AccountFilter accountFilter = AccountFilter.create();
		submodulesCheck.addFilter(accountFilter);
		fetchAllCheck.addFilter(accountFilter);
		pageControls = new HashMap();
		Iterator providerIt = HostingProviderRegistry.getVisibleProviders().iterator();
		while (providerIt.hasNext())
		{
			FlowHost provider = (FlowHost)providerIt.next();
			// Every stored settings entry for a visible provider may yield its own UI; entries
			// whose getStatus returns null get no page.
			Iterator settingsIt = preferences.findSettings(provider.getName(), (Class)null).iterator();
			while (settingsIt.hasNext())
			{
				RemoteConfig2 settings = (RemoteConfig2)settingsIt.next();

				HostingProviderUi providerUi = provider.getStatus(settings);
				if (providerUi != null)
				{
					Composite page = providerUi.createPage(refList, accountFilter);

					pageControls.put(providerUi, page);
				}
			}
		}
		accountFilter.apply();

		refList.showPage(refListControl);

		// The listener keeps the field's editability in step with the box; the direct call sets
		// the initial state, since no command has fired yet.
		fetchAllCheck.addListener(new CloneOptionsListener(this));
		updateFetchOnlyEnabled();

		FieldBinder binder = getBinder();
		binder.bind(submodulesCheck, this);
		binder.bind(fetchAllCheck, this);
		binder.bind(fetchOnlyField, this);

		GridLayoutHelper layout = GridLayoutHelper.create(composite);
		layout.beginLayout();
		layout.addSpacing();

		layout.beginSection();
		layout.addSeparator();

		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.endRow();
		layout.labelAlign();

		layout.place(submodulesCheck, 0, 0, 1, 4);

		layout.place(fetchAllCheck, 2, 0, 1, 4);

		layout.place(fetchOnlyField, 4, 1);

		layout.place(refList, 6, 0, 1, 4);
		if (composite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return composite;
	}

	@Override
	protected void performOperation(@NotNull Runnable onDone)
	{
		if (onDone == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		PostCloneAction postCloneAction = null;
		// The action comes from the provider whose page is currently shown. When the default page
		// is shown, no provider matches and the action stays null.
		Iterator uiIt = pageControls.keySet().iterator();
		while (uiIt.hasNext())
		{
			HostingProviderUi providerUi = (HostingProviderUi)uiIt.next();
			if (refList.getCurrentPage() == pageControls.get(providerUi)) {
				postCloneAction = providerUi.getDescriptor();
			}

		}

		boolean includeSubmodules = submodulesCheck.isSelected();
		// A null ref means fetch everything; otherwise the chosen text is prefixed, so "tags/v1"
		// becomes "refs/tags/v1".
		RefName ref = fetchAllCheck.isSelected() ? null : RefName.of(qualifyRef(fetchOnlyField.getValidText()));

		cloneSettings.setRevisionState(includeSubmodules, ref, postCloneAction);
		onDone.run();
	}

	public ActionHandler selectPageFor(@NotNull RemoteUrl url, @NotNull ActionContext actionContext)
			throws ProcessException
	{
		if (url == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		// Returns a step for the first provider UI that accepts the URL. HashMap iteration order
		// is not fixed, so when several providers match, which one is chosen cannot be predicted.
		// With no match, the default step shows the default page.
		Iterator uiIt = pageControls.keySet().iterator();
		while (uiIt.hasNext())
		{
			HostingProviderUi providerUi = (HostingProviderUi)uiIt.next();
			if (providerUi.checkRepository(url, actionContext)) {
				ProviderPageStep providerStep = new ProviderPageStep(this, providerUi);

				if (providerStep == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
				}
				return providerStep;
			}
		}
		DefaultPageStep defaultStep = new DefaultPageStep(this);
		if (defaultStep == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return defaultStep;
	}

	public void setRefs(@NotNull Collection refs)
	{
		if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		List names = new ArrayList();
		Iterator refIt = refs.iterator();
		while (refIt.hasNext())
		{
			RefName ref = (RefName)refIt.next();
			String name = ref.getFullName();
			// The prefix is removed for display, so "refs/heads/main" is listed as "heads/main",
			// and qualifyRef adds it back later. Names without the prefix are kept as they are.
			if (name.startsWith("refs/")) {
				name = name.substring("refs/".length());
			}
			names.add(name);
		}

		Collections.sort(names);

		fetchOnlyField.setItems(names, true);
	}

	final void updateFetchOnlyEnabled()
	{
		fetchOnlyField.setEditable(!fetchAllCheck.isSelected());
	}

	private static String qualifyRef(@NotNull String ref)
	{
		if (ref == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// Leaves an already qualified name untouched, so "refs/heads/x" is not prefixed twice.
		if (ref.startsWith("refs/")) {
			return ref;
		}
		return "refs/" + ref;
	}
}
