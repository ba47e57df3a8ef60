/*
 * Receiver of remote identities; NO_OP discards every identity it is given.
 */
package norterex;

public interface EntryConsumer {
    EntryConsumer NO_OP = new NullEntryConsumer();

    void accept(RemoteIdentity name);
}
