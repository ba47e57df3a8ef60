/*
 * Continues a preferences page's apply by storing its proxy credentials when run.
 */
package norterex;

class LoadPageTask implements Runnable {

    final GitPreferencesPage page;

    LoadPageTask(GitPreferencesPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.loadProxySettings();
    }
}
