/*
 * A Runnable that disposes a preferences page's model bindings, passed as the follow-up step when
 * proxy credentials are stored.
 */
package norterex;
import lombok.SneakyThrows;


class DisposePageTask implements Runnable {

    final GitPreferencesPage page;

    DisposePageTask(GitPreferencesPage page) {
        this.page = page;
    }

    @SneakyThrows
    @Override
    public void run() {
        page.disposeModels();
    }
}
