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
        if (mapper != null) { this.model.setSelection(mapper); }
    }


    @Override
    public boolean isEnabled() { return this.getSelectedItem() != null && this.getTarget() != null; }
    

    public void reload() {
        this.setTargetSelection(this.model.getSelection());
        this.refreshState();
    }


}
