package norterex;

import java.util.Map;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences panel of the external tools of the tools menu, in menu order: each with its name
 * and the command line it runs, the variables of the tools' environment (such as the Git
 * location) filled in. Separators show as a line.
 */
final class ProxyPanel implements SettingsPage {
  private static final String SEPARATOR = "\u2014\u2014\u2014";

  private final int width;
  private Table table;

  /**
   * @param width   the width of the tool list
   * @param context the preferences dialog's context; the list opens no dialogs of its own
   */
  ProxyPanel(int width, @NotNull ActionContext context) {
    this.width = width;
  }

  @Override
  public String getTitle() {
    return "Tools";
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = WindowSupport.createComposite(parent);
    table = new Table(panel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    final TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
    nameColumn.setText("Tool");
    nameColumn.setWidth(width / 3);
    final TableColumn commandColumn = new TableColumn(table, SWT.LEFT);
    commandColumn.setText("Command");
    commandColumn.setWidth(width - width / 3);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = width;
    data.heightHint = table.getItemHeight() * 6;
    table.setLayoutData(data);
    return panel;
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    filter.register(table);
  }

  /**
   * Lists the tools; their environment must be set on the settings first, since the command lines
   * are shown with its variables filled in.
   */
  public void load(@NotNull ToolSettings settings) {
    final Map variables = settings.getMode().getVariables();
    table.removeAll();
    for (ActionContext2 tool : settings.getTools()) {
      final TableItem item = new TableItem(table, SWT.NONE);
      if (!tool.isTool()) {
        item.setText(0, SEPARATOR);
        continue;
      }
      final String name = Strings.nullToEmpty(tool.getName());
      item.setText(0, tool.isEnabled() ? name : name + " (disabled)");
      item.setText(1, String.join(" ", tool.getCommand().getArgs(variables)));
    }
  }
}
