/*
 * execute asks for a target through a save dialog and, once a file is given, builds the whole page
 * in memory and writes it in one call, passing any I/O failure to the error handler. createPage
 * walks both views row by row, pairing the i-th line of each side, and appendCell picks each
 * cell's class from the line's old and new flags.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The "Export as HTML" action of a compare window: asks for a file and writes the two sides of
 * the comparison into it as an HTML page, side by side under their titles, with the removed lines
 * of the left side and the added lines of the right side marked.
 */
final class HtmlExportHandler extends ActionItem {
  @NotNull
  private final OptionsVisitor diffModel;
  @NotNull
  private final String leftTitle;
  @NotNull
  private final String rightTitle;
  @NotNull
  private final ActionContext context;

  HtmlExportHandler(@NotNull OptionsVisitor diffModel, @NotNull String leftTitle, @NotNull String rightTitle, @NotNull ActionContext context) {
    this.diffModel = diffModel;
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;
    this.context = context;
  }

  @Override
  protected void execute() {
    FileChooserModel chooser = FileChooserModel.createForSave(new FileTypeFilter("HTML Files", "*.html"), null, FileActionLabels.getExportDescription());
    chooser.chooseFile(null, context, file -> {
      try {
        FileUtil.writeText(file, createPage());
      }
      catch (IOException e) {
        ErrorHandler.handle(e, context);
      }
    });
  }

  @NotNull
  private String createPage() {
    List<DiffLine> left = linesOf(diffModel.getLeftView());
    List<DiffLine> right = linesOf(diffModel.getRightView());
    StringBuilder page = new StringBuilder();
    // Titles and line texts are all escaped, so markup in file names or content shows as plain
    // text.
    page.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>")
        .append(Messages.escapeHtml(leftTitle)).append(" - ").append(Messages.escapeHtml(rightTitle))
        .append("</title>\n<style>\n")
        .append("table { border-collapse: collapse; width: 100%; font-family: monospace; }\n")
        .append("th, td { border: 1px solid #ccc; padding: 0 4px; vertical-align: top; white-space: pre; }\n")
        .append(".removed { background: #fdd; }\n.added { background: #dfd; }\n")
        .append("</style>\n</head>\n<body>\n<table>\n<tr><th>")
        .append(Messages.escapeHtml(leftTitle)).append("</th><th>")
        .append(Messages.escapeHtml(rightTitle)).append("</th></tr>\n");
    // Rows run to the longer side and the shorter side gets empty cells: 5 left lines and 7 right
    // lines give 7 rows, with rows 5 and 6 empty on the left.
    for (int i = 0; i < Math.max(left.size(), right.size()); i++) {
      page.append("<tr>");
      appendCell(page, i < left.size() ? left.get(i) : null, true);
      appendCell(page, i < right.size() ? right.get(i) : null, false);
      page.append("</tr>\n");
    }
    page.append("</table>\n</body>\n</html>\n");
    return page.toString();
  }

  /**
   * A removed line is marked on the left side, an added one on the right; a missing line gives an
   * empty cell.
   */
  private static void appendCell(@NotNull StringBuilder page, DiffLine line, boolean left) {
    if (line == null) {
      page.append("<td></td>");
      return;
    }
    // A left line that is not new is marked removed, a right line that is not old is marked added,
    // and a line that is both old and new stays plain.
    boolean changed = left ? !line.isNew() : !line.isOld();
    page.append(changed ? (left ? "<td class=\"removed\">" : "<td class=\"added\">") : "<td>")
        .append(Messages.escapeHtml(line.getText())).append("</td>");
  }

  @NotNull
  private static List<DiffLine> linesOf(@NotNull TextView view) {
    List<DiffLine> lines = new ArrayList<DiffLine>();
    for (LineEntry entry : view.getLines()) {
      lines.add((DiffLine)entry.getLine());
    }
    return lines;
  }
}
