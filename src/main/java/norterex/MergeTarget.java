/*
 * Where a pull request merge happens: in the local repository or on the server.
 */
package norterex;

public enum MergeTarget {
	LOCAL, SERVER
}
