/*
 * Three levels of detail ordered from none to finest, with no fields or behavior of their own.
 */
package norterex;

/**
 * How the changes of one side of a diff are highlighted: not at all, as whole changed blocks, or
 * down to the changed characters within the lines.
 */
public enum HighlightMode {
  NONE,
  BLOCKS,
  CHARACTERS
}
