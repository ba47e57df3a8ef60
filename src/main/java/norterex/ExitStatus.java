/*
 * The three outcomes a finished command can report to a script handler.
 */
package norterex;

public enum ExitStatus {
    success,
    failure_other,
    failure_authentication;
}
