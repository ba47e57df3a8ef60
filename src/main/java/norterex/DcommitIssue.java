/*
 * Lists the issue kinds a DcommitFailureException can carry.
 */
package norterex;

public enum DcommitIssue {
	UNKNOWN,
	MAYBE_ISSUE4129,
	ISSUE4129,
	DETACHED_JOIN_CONSISTENCY_CHECK
}
