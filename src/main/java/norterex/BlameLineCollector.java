/*
 * Adds each annotated line to the shared list as a WalkStep of revision, path and text.
 */
package norterex;

import java.util.List;

final class BlameLineCollector implements AnnotateLineListener {
  final List lines;

  BlameLineCollector(List list) {
    this.lines = list;
  }

  @Override
  public void accept(int revision, FilePath path, String text) {
    this.lines.add(new WalkStep(revision, path, text));
  }
}
