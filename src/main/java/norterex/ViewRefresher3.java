/*
 * Ties the generic view refresher to the page: readiness comes from the repository, and each
 * finish also refreshes the status bar.
 */
package norterex;

class ViewRefresher3 extends ViewRefresherBase {
    final Repository2 view;

    ViewRefresher3(Repository2 repo, Flags kind) {
        super(kind);
        this.view = repo;
    }

    @Override
    protected boolean isReady() {
        return view.repository.isReady();
    }

    @Override
    public void finish() {
        // The base finish runs first, then the status bar refresh.
        super.finish();
        view.statusBar.refresh();
    }
}
