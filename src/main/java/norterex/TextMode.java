/*
 * Text setting: line endings are normalized under TRUE, never under FALSE, and by content check
 * under AUTO.
 */
package norterex;

public enum TextMode {
  TRUE,
  FALSE,
  AUTO
}
