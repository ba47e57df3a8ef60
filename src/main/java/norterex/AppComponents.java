/*
 * Holds one application-wide instance of each component type behind the ChangesTab and
 * RepositoryHolder interfaces. The constructor builds every component eagerly, so each getter
 * hands back the same object on every call. The Activatable is passed only to the MainMenuBuilder2
 * instance that getSession returns.
 */
package norterex;

public final class AppComponents implements ChangesTab, RepositoryHolder {
    private final FileActions model;
    private final WorkspacePresentation workspace;
    private final IndexEditorActions repositories;
    private final MainMenuBuilder preferences;
    private final MainMenuBuilder2 app;
    /**
     * Created during field initialization, before the constructor body runs, and returned by
     * getToolsModel without a null check.
     */
    private final MenuState toolsModel = new MenuState();
    public AppComponents(final Activatable activatable) {
        super();
	// A null argument fails here with IllegalArgumentException, before any component is created.
	if ( activatable == null ) {
	    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
        model = new FileActions();
        workspace = new WorkspacePresentation();
        repositories = new IndexEditorActions();
        app = new MainMenuBuilder2(activatable);
        preferences = new MainMenuBuilder();
    }

    /**
     * Each overridden getter returns the field set in the constructor and throws
     * IllegalStateException if that field is null.
     */
    @Override
    public FileActions getActions() {
	FileActions $ = model;
	if ($ == null) {
	    throw new IllegalStateException(String.format("@NotNull method must not return null"));
	}
	return $;
    }

    @Override
    public WorkspacePresentation getPresentation() {
	WorkspacePresentation $ = workspace;
	if ($ == null) {
	    throw new IllegalStateException(String.format("@NotNull method must not return null"));
	}
	return $;
    }

    @Override
    public IndexEditorActions getRepository() {
	IndexEditorActions $ = repositories;
	if ($ == null) {
	    throw new IllegalStateException(String.format("@NotNull method must not return null"));
	}
	return $;
    }

    @Override
    public MainMenuBuilder getOptions() {
	MainMenuBuilder $ = preferences;
	if ($ == null) {
	    throw new IllegalStateException(String.format("@NotNull method must not return null"));
	}
	return $;
    }

    /**
     * The state of the application's tools menu, handed to its contribution.
     */
    public MenuState getToolsModel() {
	return toolsModel;
    }

    @Override
    public MainMenuBuilder2 getSession() {
	MainMenuBuilder2 $ = app;
	if ($ == null) {
	    throw new IllegalStateException(String.format("@NotNull method must not return null"));
	}
	return $;
    }
}
