/*
 * Consumer that ignores every identity; it backs EntryConsumer.NO_OP.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NullEntryConsumer implements EntryConsumer {
    @Override
    public void accept(@NotNull RemoteIdentity name) {
    }
}
