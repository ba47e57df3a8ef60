/*
 * Declares read access to a push result's properties, keys and entries.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PushResult2 {
    Map getProperties();

    Set getKeys();

    List getEntries();
}
