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

/**
 * Second clone wizard page: submodules, fetch all or one ref, and one options page for each
 * hosting provider account.
 */
public final class CloneOptionsPage extends WizardPage implements CommitValidator
{
	private final CloneWizard cloneSettings;
	private final HostingProviderRegistry preferences;

	private CheckBox submodulesCheck;
	private CheckBox fetchAllCheck;
	private ComboField fetchOnlyField;
	PageStack refList;
	Control refListControl;
	Map pageControls;

	public CloneOptionsPage(@NotNull CloneWizard paramCloneWizard, @NotNull HostingProviderRegistry paramHostingProviderRegistry)
	{
		super("Selection", paramCloneWizard);
		if (paramCloneWizard == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramHostingProviderRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		cloneSettings = paramCloneWizard;
		preferences = paramHostingProviderRegistry;
	}

	@Override
	public void validate(@NotNull CommandEvent paramCommandEvent)
			throws InvalidFileException
	{
		if (paramCommandEvent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramCommandEvent == fetchOnlyField) {
			if (!fetchAllCheck.isSelected())
			{
				String str = fetchOnlyField.getText();
				// A short name such as "heads/main" is checked in its qualified form,
				// "refs/heads/main".
				if ((str == null) || (!RefName.isValidName(qualifyRef(str)))) {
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
	public Control createControl(@NotNull Composite paramComposite)
	{
		if (paramComposite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		Composite localComposite = WindowSupport.createComposite(paramComposite);
		submodulesCheck = new CheckBox("Include Submodules", localComposite);

		fetchAllCheck = new CheckBox("Fetch all Heads and Tags", localComposite);

		fetchOnlyField = new ComboField("Fetch Only", localComposite);

		refList = new PageStack(localComposite);
		refListControl = WindowSupport.createComposite(refList);

		// By default submodules are included and all heads and tags are fetched.
		submodulesCheck.setSelected(true);
		fetchAllCheck.setSelected(true);

		AccountFilter localAccountFilter = AccountFilter.create();
		submodulesCheck.addFilter(localAccountFilter);
		fetchAllCheck.addFilter(localAccountFilter);
		pageControls = new HashMap();
		// Each account whose provider offers a UI gets its own page in the stack, keyed by that UI
		// object.
		Iterator localIterator1 = HostingProviderRegistry.getVisibleProviders().iterator();
		while (localIterator1.hasNext())
		{
			FlowHost localFlowHost = (FlowHost)localIterator1.next();
			Iterator localIterator2 = preferences.findSettings(localFlowHost.getName(), (Class)null).iterator();
			while (localIterator2.hasNext())
			{
				RemoteConfig2 localRemoteConfig2 = (RemoteConfig2)localIterator2.next();

				HostingProviderUi localHostingProviderUi = localFlowHost.getStatus(localRemoteConfig2);
				if (localHostingProviderUi != null)
				{
					Composite localComposite1 = localHostingProviderUi.createPage(refList, localAccountFilter);

					pageControls.put(localHostingProviderUi, localComposite1);
				}
			}
		}
		localAccountFilter.apply();

		// The generic page shows first; selectPageFor may later switch to a provider page.
		refList.showPage(refListControl);

		fetchAllCheck.addListener(new CloneOptionsListener(this));
		updateFetchOnlyEnabled();

		FieldBinder localFieldBinder = getBinder();
		localFieldBinder.bind(submodulesCheck, this);
		localFieldBinder.bind(fetchAllCheck, this);
		localFieldBinder.bind(fetchOnlyField, this);

		GridLayoutHelper localGridLayoutHelper = GridLayoutHelper.create(localComposite);
		localGridLayoutHelper.beginLayout();
		localGridLayoutHelper.addSpacing();

		localGridLayoutHelper.beginSection();
		localGridLayoutHelper.addSeparator();

		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.endRow();
		localGridLayoutHelper.labelAlign();

		localGridLayoutHelper.place(submodulesCheck, 0, 0, 1, 4);

		localGridLayoutHelper.place(fetchAllCheck, 2, 0, 1, 4);

		localGridLayoutHelper.place(fetchOnlyField, 4, 1);

		localGridLayoutHelper.place(refList, 6, 0, 1, 4);
		if (localComposite == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return localComposite;
	}

	@Override
	protected void performOperation(@NotNull Runnable paramRunnable)
	{
		if (paramRunnable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		// The post-clone action comes from whichever provider page is showing; with the generic
		// page showing it stays null.
		PostCloneAction localPostCloneAction = null;
		Iterator localIterator = pageControls.keySet().iterator();
		while (localIterator.hasNext())
		{
			HostingProviderUi localHostingProviderUi = (HostingProviderUi)localIterator.next();
			if (refList.getCurrentPage() == pageControls.get(localHostingProviderUi)) {
				localPostCloneAction = localHostingProviderUi.getDescriptor();
			}

		}

		boolean bool = submodulesCheck.isSelected();
		// A null ref means fetch everything; otherwise the chosen ref is qualified with "refs/".
		RefName localRefName = fetchAllCheck.isSelected() ? null : RefName.of(qualifyRef(fetchOnlyField.getValidText()));

		cloneSettings.setRevisionState(bool, localRefName, localPostCloneAction);
		paramRunnable.run();
	}

	/**
	 * Picks the first provider UI that claims the URL; map order is unspecified, so with several
	 * claimants the choice is not fixed.
	 */
	public ActionHandler selectPageFor(@NotNull RemoteUrl paramRemoteUrl, @NotNull ActionContext paramActionContext)
			throws ProcessException
	{
		if (paramRemoteUrl == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramActionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		Iterator localIterator = pageControls.keySet().iterator();
		while (localIterator.hasNext())
		{
			HostingProviderUi localHostingProviderUi = (HostingProviderUi)localIterator.next();
			if (localHostingProviderUi.checkRepository(paramRemoteUrl, paramActionContext)) {
				ProviderPageStep localProviderPageStep = new ProviderPageStep(this, localHostingProviderUi);

				if (localProviderPageStep == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
				}
				return localProviderPageStep;
			}
		}
		DefaultPageStep localDefaultPageStep = new DefaultPageStep(this);
		if (localDefaultPageStep == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		}
		return localDefaultPageStep;
	}

	/**
	 * Shows refs without the "refs/" prefix, sorted, for example "refs/tags/v1" as "tags/v1".
	 */
	public void setRefs(@NotNull Collection paramCollection)
	{
		if (paramCollection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		List localList = new ArrayList();
		Iterator localIterator = paramCollection.iterator();
		while (localIterator.hasNext())
		{
			RefName localRefName = (RefName)localIterator.next();
			String str = localRefName.getFullName();
			if (str.startsWith("refs/")) {
				str = str.substring("refs/".length());
			}
			localList.add(str);
		}

		Collections.sort(localList);

		fetchOnlyField.setItems(localList, true);
	}

	final void updateFetchOnlyEnabled()
	{
		fetchOnlyField.setEditable(!fetchAllCheck.isSelected());
	}

	/**
	 * Adds "refs/" unless it is already there, for example "heads/x" becomes "refs/heads/x".
	 */
	private static String qualifyRef(@NotNull String paramString)
	{
		if (paramString == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (paramString.startsWith("refs/")) {
			return paramString;
		}
		return "refs/" + paramString;
	}
}
