/*
 * Runnable that the loader posts to the SWT thread. It hands the loaded content to the
 * BranchManager and then clears the manager's loading flag.
 */
package norterex;

class ContentUpdater implements Runnable {

    final BranchTreeContent content;
    final BranchTreeLoader loader;

    ContentUpdater(BranchTreeLoader loader, BranchTreeContent content) {
        this.loader = loader;
        this.content = content;
    }

    @Override
    public void run() {
        // While the manager reports that it is still loading, the content is dropped and the flag
        // is left unchanged.
        if (this.loader.callback.isLoading()) {
            return;
        }
        this.loader.callback.applyResult(this.loader.repository, this.content);
        this.loader.callback.setLoading(false);
    }
}
