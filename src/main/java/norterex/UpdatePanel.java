/*
 * Builds the footprints page. createControl makes a check box and a wrapped help link; load and
 * save copy the check box's state from and to the settings; the AccountFilter variant of save
 * hands the filter to the check box. createControl must run first, because the check box field is
 * set only there.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences panel for sending crash footprints with the update check. In evaluation builds the
 * choice is shown but cannot be changed.
 */
final class UpdatePanel implements SettingsPage {
  @NotNull
  private final String title;
  @NotNull
  private final String help;
  private final boolean evaluation;
  private CheckBox sendFootprintsCheck;

  UpdatePanel(@NotNull String title, @NotNull String help, boolean evaluation) {
    this.title = title;
    this.help = help;
    this.evaluation = evaluation;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    sendFootprintsCheck = new CheckBox("Send crash footprints to help fixing problems", panel);
    sendFootprintsCheck.setEnabled(!evaluation);
    // The help text marks links as [url label]; the SWT link widget wants <a href="url">label</a>.
    final Link link = new Link(panel, SWT.WRAP);
    // Example: "see [u Read more]" becomes "see <a href="u">Read more</a>". The URL may hold no
    // space, and the label runs to the first closing bracket.
    link.setText(help.replaceAll("\\[(\\S+) ([^\\]]+)\\]", "<a href=\"$1\">$2</a>"));
    final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
    // The width hint lets the wrapping link compute its height.
    data.widthHint = 400;
    link.setLayoutData(data);
    link.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // For a link with an href, SWT puts that href in the event text, so the browser opens the
        // URL written in the help text.
        BrowserLauncher.open(e.text);
      }
    });
    return panel;
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    sendFootprintsCheck.addFilter(filter);
  }

  public void load(@NotNull Session2 settings) {
    sendFootprintsCheck.setSelected(settings.isEnabled());
  }

  public void save(@NotNull Session2 settings) {
    settings.setSendCrashFootprints(sendFootprintsCheck.isSelected());
  }
}
