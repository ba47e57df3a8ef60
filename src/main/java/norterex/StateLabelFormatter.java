/*
 * Labels an entry with its id path. The current path is added in parentheses when it differs from
 * a non-null original path, and "duplicate!" is added when the entry is tracked. Two parts are
 * joined by a comma, as in "id (path, duplicate!)". With neither part, the id path is returned
 * alone.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StateLabelFormatter implements ItemTextProvider<RepoEntry> {
  @NotNull
  @Override
  public String formatLabel(RepoEntry entry) {
    final String stateText = entry.getId().getPath();
    final String origPath = entry.getOriginalPath();
    final String path = entry.getPath();

    final StringBuilder parenthesized = new StringBuilder();
    if (origPath != null && !origPath.equals(path)) {
      parenthesized.append(path);
    }

    if (entry.isTracked()) {
      if (parenthesized.length() > 0)
        parenthesized.append(", ");

      parenthesized.append("duplicate!");
    }

    if (parenthesized.toString().equals("")) {
      return stateText;
    }

    return stateText + " (" + parenthesized.toString() + ")";
  }
}
