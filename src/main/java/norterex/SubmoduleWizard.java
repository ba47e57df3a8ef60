/*
 * Two-page wizard for setting up a submodule: createPages creates the URL page and the layout
 * page, and applyLayout, called with the URL page's task result, fills the layout page and shows
 * it. storeResults copies the layout choices into fields, which callers then read through the
 * getters.
 */
package norterex;

final class SubmoduleWizard extends PanelHost {
    private final RepositoryFile context;
    private final ObjectRef repository;
    private final RepositoryConfig settings;
    private final Config2 parameters;
    private final boolean allowSnapshot;

    private SubmoduleLayoutPage layoutPage;

    private boolean snapshotSelected;
    private boolean shallowSelected;
    private CloneOption selectedLayout;


    /**
     * context is stored without a null check; the other object arguments must be non-null.
     */
    public SubmoduleWizard(final RepositoryFile context, final boolean allowSnapshot, final ObjectRef repository, final RepositoryConfig settings, final Config2 parameters, final ActionContext actionContext) {
        super(268437616, actionContext);

        if (repository == null) {
            throw new IllegalArgumentException("repository is null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings is null");
        }
        if (parameters == null) {
            throw new IllegalArgumentException("parameters is null");
        }

        this.settings = settings;
        this.parameters = parameters;

        this.context = context;
        this.allowSnapshot = allowSnapshot;
        this.repository = repository;

        setTitle(SubmoduleTexts.getInitializeName());
    }

    @Override
    protected void createPages() {
        // pages are attached to this wizard by their constructors
        new SubmoduleUrlPage(context, repository, this, settings, parameters, getActionContext());
        layoutPage = new SubmoduleLayoutPage(this);
    }

    @Override
    protected void storeResults() {
        // Requires the layout page's controls to exist, since isSnapshot reads its radio directly.
        snapshotSelected = layoutPage.isSnapshot();
        shallowSelected = layoutPage.isShallow();
        selectedLayout = layoutPage.getSelectedOption();
    }

    public boolean isSnapshotSelected() {
        return snapshotSelected;
    }

    public boolean isShallowSelected() {
        return shallowSelected;
    }

    public CloneOption getSelectedLayout() {
        return selectedLayout;
    }

    public void applyLayout(final CloneOption leftSelection, final CloneOption rightSelection, final boolean completeIsDisabled) {
        // allowSnapshot is passed as setOptions' completeDisabled and completeIsDisabled as
        // preferCompleteWithTags, so with allowSnapshot true only the snapshot radio stays
        // selectable.
        layoutPage.setOptions(leftSelection, rightSelection, allowSnapshot, completeIsDisabled);
        showPage(layoutPage);
    }
}
