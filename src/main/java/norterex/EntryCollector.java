/*
 * Entry consumer that adds each accepted identity to a set the caller supplies, so the caller sees
 * every identity collected.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

class EntryCollector implements EntryConsumer {
    final Set collected;
    final AbstractReviewOperation owner;

    EntryCollector(AbstractReviewOperation owner, Set collected) {
        this.owner = owner;
        this.collected = collected;
    }

    @Override
    public void accept(@NotNull RemoteIdentity name) {
        collected.add(name);
    }
}
