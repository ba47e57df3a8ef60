/*
 * Plain enum with two constants and no fields or methods.
 */
package norterex;

/**
 * Outcome of renewing the license file in the background: a new license was fetched, or the
 * renewal failed.
 */
public enum CheckResult {
  NEW_LICENSE,
  ERROR
}
