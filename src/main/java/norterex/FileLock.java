/*
 * Holds the queued requests of one location's lock and its current owner, which is null when the
 * lock is free.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class FileLock {
    final List<LockRequest> requests;
    LockRequest owner;

    FileLock() {
        super();
        requests = new ArrayList<>();
    }
}
