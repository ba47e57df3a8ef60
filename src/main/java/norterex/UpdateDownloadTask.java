/*
 * Fetches one build from a URL made of the checker's changelogUrl with the build number appended;
 * for example, a prefix P and build 512 give P512. Any IOException is logged at debug level
 * instead of being thrown.
 */
package norterex;

import java.io.IOException;
import java.net.URL;

class UpdateDownloadTask implements Runnable {
    final int build;
    final UpdateChecker owner;

    UpdateDownloadTask(UpdateChecker updateChecker, int i) {
        this.owner = updateChecker;
        this.build = i;
    }

    @Override
    public void run() {
        try {
            HttpConnections.download(HttpConnections.connect(new URL(this.owner.changelogUrl + this.build), this.owner.settings.getRepositoryStore(), this.owner.settings.createConnection(null)));
        } catch (IOException e) {
            UpdateChecker.log.debug(e.getMessage());
        }
    }
}
