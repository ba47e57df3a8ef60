/*
 * Lowercase constant names, so name() and valueOf use the plain words project, log and blame.
 */
package norterex;

public enum ViewTarget
{
  project, log, blame
}
