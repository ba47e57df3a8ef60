package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ObservingPanel extends ActionItem {
    private final ResetListener model;
    protected abstract RepositoryFileMapper currentSelection();

    
    /**
     * Registers a listener and loads the current selection at once, so the panel is filled before
     * any change event.
     */
    public ObservingPanel(@NotNull final ResetListener model) {
        this.model = model;
        this.model.addChangeListener(new ObservingPanelListener(this));
        this.reload();
    }
    

    @Override
    protected void execute() {
        // A null selection leaves the model unchanged.
        final RepositoryFileMapper mapper = this.currentSelection();
        if (mapper != null) { this.model.onRepositoryChanged(mapper); }
    }


    /**
     * Enabled while a repository is selected and the model has a target to work on.
     */
    @Override
    public boolean isEnabled() { return this.currentSelection() != null && this.model.isConfigured(); }
    

    public void reload() {
        // The state is computed from the model, so the views only ask for it again.
        this.update();
    }


}
