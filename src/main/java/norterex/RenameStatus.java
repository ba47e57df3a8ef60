/*
 * How a followed path differs between a commit and one parent.
 */
package norterex;

enum RenameStatus { Unchanged, Added, Changed, Renamed }
