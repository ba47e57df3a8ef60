package norterex;

/**
 * The last step of the save chain: it disposes the bindings and applies the base changes.
 */
class DisposePageTask implements Runnable {

    final GitPreferencesPage page;

    DisposePageTask(GitPreferencesPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.disposeModels();
    }
}
