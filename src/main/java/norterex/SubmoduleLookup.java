/*
 * Finds a submodule by path in a fixed list, returning the first whose path equals the given one,
 * or null when none does.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class SubmoduleLookup {
    private final List items;

    public static SubmoduleLookup empty() {
        return new SubmoduleLookup(new ArrayList<Submodule>());
    }

    public SubmoduleLookup(final List items) {
        this.items = items;
    }

    public Submodule findByPath(final FilePath path) {
        // A linear scan; elements must be Submodule, or the loop fails with ClassCastException.
        for (final Submodule submodule : (List<Submodule>) this.items) {
            if (submodule.getPath().equals(path)) {
                return submodule;
            }
        }
        return null;
    }

}
