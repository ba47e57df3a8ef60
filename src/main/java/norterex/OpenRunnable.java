/*
 * Deferred step given to confirmAndOpen by OpenAction.openAll: when run, it wraps the files and
 * opener in an OpenTask and registers that task with the request's cache.
 */
package norterex;

import java.util.List;

final class OpenRunnable implements Runnable {
    final ExtensionsRequest context;
    final List files;
    final FileOpener handler;

    OpenRunnable(ExtensionsRequest context, List files, FileOpener handler) {
        this.context = context;
        this.files = files;
        this.handler = handler;
    }

    @Override
    public void run() {
        context.getCache()
            .register(new OpenTask(files, handler));

    }
}
