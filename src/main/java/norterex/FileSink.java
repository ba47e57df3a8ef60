package norterex;

/**
 * Receiver of the files that a tree entry or working tree visit produces. The visitors that take
 * it call nothing on it yet, so it declares no members.
 */
interface FileSink {
}
