/*
 * Holds push choices as public final fields set once by the package-private constructor. force is
 * a Boolean object and may therefore be null, unlike the other two flags.
 */
package norterex;

import java.util.Map;

public class PushOptions {

    public final Map refMap;
    public final boolean tracking;
    public final Boolean force;
    public final boolean dryRun;

    PushOptions(Map refMap, boolean tracking, Boolean force, boolean dryRun) {

        this.refMap = refMap;
        this.tracking = tracking;
        this.force = force;
        this.dryRun = dryRun;
    }
}
