/*
 * ProcessException subtype with no own members; OutdatedAwareCommand catches it to show its
 * dialog.
 */
package norterex;

public final class OutdatedCommitsException extends ProcessException {
}
