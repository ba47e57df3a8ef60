/*
 * Working-directory states, parsed from the "state" field of sgwtstate output.
 */
package norterex;

public enum WorkingMode
{
  Normal, Merging, Grafting, Rebasing;
}
