/*
 * Sorts text lines by conflict marker: "<<<<<<< " at the start merges, "=======" at the end is
 * ignored, ">>>>>>> " anywhere prompts.
 */
package norterex;

final class ConflictMarkerDetector implements ConflictPolicy {

  @Override
  public boolean shouldMerge(String s) {
    return s.startsWith("<<<<<<< ");
  }

  @Override
  public boolean shouldIgnore(String s) {
    return s.endsWith("=======");
  }

  @Override
  public boolean shouldPrompt(String s) {
    return s.contains(">>>>>>> ");
  }
}
