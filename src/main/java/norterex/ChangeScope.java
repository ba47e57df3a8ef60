/*
 * Three ordered scopes of change: none, only dirty, or all.
 */
package norterex;

public enum ChangeScope {
   NONE,
   DIRTY,
   ALL;
}
