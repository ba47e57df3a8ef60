/*
 * Names the four layouts; LayoutAction compares the model's current mode with one of these values.
 */
package norterex;

/**
 * Which contents the index editor shows, and where: HEAD, Index and working tree side by side,
 * HEAD and Index, Index and working tree, or HEAD and working tree above the Index.
 */
public enum LayoutMode {
  ALL,
  LEFT_MERGE,
  RIGHT_MERGE,
  LEFT_RIGHT_ABOVE_MERGE
}
