/*
 * Builds a markdown editing pane: a vertical split holding the source editor plus a syntax help
 * label, and a read-only, wrapping StyledText preview. A PreviewListener attached to the editor
 * re-renders the preview on each editor command, reading sourceEditor and renderedText straight
 * from this object. The remaining methods forward to sourceEditor, which stays null until
 * createControl runs, so createControl must be called before any of them.
 */
package com.miratra.sc.markdown;

import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.VerticalSplit;
import com.miratra.core.gui.StyledTextHelper;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import norterex.AccountFilter;
import norterex.CommandListener;
import norterex.CommitValidator;
import norterex.FieldBinder;
import norterex.GridLayoutHelper;
import com.miratra.core.gui.LabelFactory;
import norterex.MarkdownEditor;

public final class MarkdownPanel {

  StyledText renderedText;
  MarkdownEditor sourceEditor;

  public MarkdownPanel() {
  }

  /**
   * sourceEditor must be assigned before the listener and the other methods use it. renderedText must exist
   * before finish() and the listener are attached, because rendering writes into renderedText.
   */
  public Control createControl(@NotNull Composite parent, @NotNull String text) {
    // The split is the returned control. The editor composite is added to it first and the preview
    // second, which fixes their order inside it.
    final VerticalSplit split = WindowSupport.createVerticalSplit(parent);
    final Composite composite = WindowSupport.createComposite(split);
    sourceEditor = new MarkdownEditor(text, true, composite);
    sourceEditor.setPreferredSize(new Point(200, 100));
    final Label helpLabel = LabelFactory.createLabel(composite);
    // The help text is a markdown cheat sheet rendered into helpLabel; newLines(2) puts a blank
    // line between groups of examples.
    final MarkdownBuffer helpText = new MarkdownBuffer();
    helpText.write("*italic*, **bold**, ~~stroken~~, `code`");
    helpText.newLines(1);
    helpText.write("periods: ... or . . .");
    helpText.newLines(1);
    helpText.write("dashes: -- or ---");
    helpText.newLines(1);
    helpText.write("> quote (until empty line)");
    helpText.newLines(1);
    helpText.write("# title 1");
    helpText.newLines(1);
    helpText.write("## title 2");
    helpText.newLines(2);
    helpText.write("* item 1 (* + or -)");
    helpText.newLines(1);
    helpText.write("* item 2");
    helpText.newLines(2);
    helpText.write("1. ordered list item 1");
    helpText.newLines(1);
    helpText.write("2. ordered list item 2");
    helpText.newLines(2);
    helpText.write("@username to refer to a user");
    helpText.newLines(2);
    helpText.write("[linkname][1]");
    helpText.newLines(1);
    helpText.write("  [1]: http://linkURL");
    new MarkdownLabelRenderer(helpLabel).render(helpText);

    renderedText = new StyledText(split, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    // The preview is read-only, so no caret is shown in it.
    renderedText.setCaret(null);
    StyledTextHelper.setPreferredSize(renderedText, new Point(200, 100));

    sourceEditor.finish();
    sourceEditor.addListener(new PreviewListener(this));

    final GridLayoutHelper layout = GridLayoutHelper.create(composite);
    layout.fillHorizontal();
    layout.fillVertical();
    layout.noSpacing();
    layout.noMargins();
    layout.grabExcess();
    layout.setMinWidth(50);

    layout.add(sourceEditor.getLabel(), 0, 0);
    layout.add(helpLabel, 0, 2, false, false, false, true);

    // The source text sits in row 2, across 3 columns.
    layout.add(sourceEditor.getControl(), 2, 0, 1, 3);

    return split;
  }

  public void addChangeListener(AccountFilter filter) {
    sourceEditor.addFilter(filter);
  }

  /**
   * Tells the listener of every change of the text.
   */
  public void addChangeListener(CommandListener listener) {
    sourceEditor.addListener(listener);
  }

  public void attachLayout(FieldBinder binder, CommitValidator commitValidator) {
    // Binds the source editor, not the preview, so validation and committing act on the markdown
    // source.
    binder.bind(sourceEditor, commitValidator);
  }

  public String getText() {
    // Reads through the editor's getText, whereas PreviewListener renders from getSourceText.
    return sourceEditor.getText();
  }

  public void setText(String text) {
    // Replaces the editor content. renderedText is rewritten only by PreviewListener, when the
    // editor fires a command.
    sourceEditor.setText(text);
  }

  public void refresh() {
    sourceEditor.refresh();
  }

}
