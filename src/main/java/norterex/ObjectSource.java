/*
 * An indexed source of snapshot entries, with a count, a total size, a stream per index and a
 * path.
 */
package norterex;

import java.io.InputStream;

public interface ObjectSource {
    int getCount();

    int getTotalSize();

    Snapshot getEntry(int index);

    InputStream openStream(int i);

    String getPath();
}
