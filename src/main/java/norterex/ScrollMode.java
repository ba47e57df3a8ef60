/*
 * Two scroll choices for a diff view: keep the current position, or jump to the first change.
 */
package norterex;

/**
 * Where a diff view scrolls when its content is set or changes: to the first change, or nowhere,
 * keeping its position.
 */
public enum ScrollMode {
  PRESERVE,
  TO_FIRST_CHANGE
}
