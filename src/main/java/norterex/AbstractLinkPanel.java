package norterex;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.ClipboardUtil;
import com.miratra.common.gui.Factory;
import com.miratra.core.gui.DisposeNotifier;
import com.miratra.core.gui.LinkController;
import com.miratra.core.gui.LinkHandler;
import com.miratra.core.gui.LinkMenu;
import com.miratra.core.gui.LinkOption;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.OptionControl;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.SwtThreads;

public abstract class AbstractLinkPanel implements LinkHandler {
    /**
     * Read once when the class loads, defaulting to true. Compact mode zeroes the spacing and
     * margins and drops the section border painting.
     */
    private static final boolean compactLog = ConfigReader.getBoolean("log.details.compact", true);
    /**
     * 0 in compact mode, otherwise 10. The vertical spacing uses the same value.
     */
    protected static final int horizontalSpacing = compactLog ? 0 : 10;
    protected static final int verticalSpacing = horizontalSpacing;

    /**
     * showMessage asks it for an icon, which is delivered to emptyLabel.
     */
    @NotNull
    private final GravatarCache context;

    /**
     * Handed to BranchItem when a mail link is opened.
     */
    @NotNull
    private final Config2 linkActions;

    @NotNull
    private final DateFormats dateFormats;

    @NotNull
    protected final ActionContext resources;

    @Nullable
    protected Composite contentComposite;

    @Nullable
    protected ScrolledComposite scrollComposite;

    /**
     * Assigned in createEmptyPanel. showMessage passes it as the callback that receives the
     * requested icon.
     */
    @NotNull
    protected GravatarCallback emptyLabel;

    /**
     * Not assigned in this class. updateContent and redrawTexts dereference it, so it must be set
     * before either runs.
     */
    @Nullable
    StyledText headerText;

    /**
     * Has the same requirement as headerText before updateContent or redrawTexts runs.
     */
    @Nullable
    StyledText bodyText;

    /**
     * Compared by reference in setSelectedCommit. Null means nothing is shown.
     */
    @Nullable
    private ListenerMarker selectedCommit;

    /**
     * Holds the formatTitle result for the current commit, or null when none is selected.
     */
    @Nullable
    String selectedText;
    /**
     * Replaced on every content update, and the previous controller is disposed before the text is
     * rewritten.
     */
    private LinkController headerLink;
    private LinkController bodyLink;

    /**
     * Created in initColors for the scroller's display. A listener on the scroller's disposal is
     * added at the same time.
     */
    @Nullable
    Color lightColor;

    @Nullable
    Color darkColor;

    /**
     * May return null, and the result becomes selectedText.
     */
    @Nullable
    protected abstract String formatTitle(ListenerMarker listenerMarker);

    /**
     * updateContent calls this after setCommit and applies the filled buffer to headerText.
     */
    protected abstract void formatHeader(ListenerMarker listenerMarker, MarkdownBuffer buffer);

    /**
     * updateContent calls this after the header and applies the filled buffer to bodyText.
     */
    protected abstract void formatBody(ListenerMarker listenerMarker, MarkdownBuffer buffer);

    /**
     * Receives the selected commit before its header and body are formatted.
     */
    protected abstract void setCommit(ListenerMarker listenerMarker);

    protected abstract void showText(String str);

    @Nullable
    private static String parseMailto(@NotNull String target) {
        if (target.startsWith("norterex://mailto?")) {
            return target.substring("norterex://mailto?".length());
        } else {
            return null;
        }
    }

    @Nullable
    protected static String parseSelectCommit(@NotNull String target) {
        if (target.startsWith("norterex://selectCommit?")) {
            return target.substring("norterex://selectCommit?".length());
        }
        return null;
    }

    @Nullable
    protected static String parseCopyCommit(@NotNull String target) {
        // open uses this to copy the id, and fillMenu uses it to offer a Copy ID entry.
        if (target.startsWith("norterex://copyCommit?")) {
            return target.substring("norterex://copyCommit?".length());
        }
        return null;
    }

    protected AbstractLinkPanel(@NotNull GravatarCache context, @NotNull Config2 linkActions, @NotNull DateFormats dateFormats, @NotNull ActionContext resources) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (linkActions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (dateFormats == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (resources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.context = context;
            this.linkActions = linkActions;
            this.dateFormats = dateFormats;
            this.resources = resources;
        }
    }

    @Override
    public void open(@NotNull String target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Prefixes are tried in order: a mail link opens mail, a copyCommit link copies its id,
        // and every other target goes to BrowserLauncher.
        String email = parseMailto(target);
        if (email != null) {
            openMail(email);
            return;
        }
        String commitId = parseCopyCommit(target);
        if (commitId != null) {
            // Uses the display of contentComposite, so createScroller must have run.
            ClipboardUtil.copy(commitId, this.contentComposite.getDisplay());
        } else {
            BrowserLauncher.open(target);
        }
    }

    @Override
    @Nullable
    public String getTooltip(@NotNull String target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String email = parseMailto(target);
        if (email != null) {
            // Only mail links get a tooltip; every other target returns null.
            return "Compose email to '" + email + "'.";
        }
        return null;
    }

    @Override
    public void fillMenu(@NotNull String target, @NotNull LinkMenu menuBuilder, @NotNull StyledText control) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (menuBuilder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (control == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // The first matching prefix decides the menu, and the method returns after it. A
            // selectCommit link gets Select Commit plus a secondary Copy ID, a copyCommit link
            // gets only Copy ID, and a mail link gets Send Mail plus Copy E-Mail Address.
            String commitId = parseSelectCommit(target);
            if (commitId != null) {
                menuBuilder.addAction(new StringActionTask(this, "Select Commit", commitId));
                menuBuilder.addSecondaryAction(new ShowDisplayTask(this, "Copy ID", commitId));
                return;
            }
            String commitId2 = parseCopyCommit(target);
            if (commitId2 != null) {
                menuBuilder.addSecondaryAction(new ShowDisplayTask(this, "Copy ID", commitId2));
                return;
            }
            String email = parseMailto(target);
            if (email != null) {
                menuBuilder.addAction(new StringOwnerActionTask(this, Messages.get("Send Mail"), email));
                menuBuilder.addSecondaryAction(new ShowDisplayTask(this, "Copy E-Mail Address", email));
                return;
            }
            // Any target without a known prefix is treated as a URL, with a browser action and a
            // secondary Copy URL entry.
            menuBuilder.addAction(new BrowserOpenAction("Open in Browser", target, "Open Browser", this.resources));
            menuBuilder.addSecondaryAction(new ShowDisplayTask(this, "Copy URL", target));
        }
    }

    @NotNull
    public final LinkOption createLinkOption(@NotNull String topic, @NotNull String settingName, @NotNull OptionControl control, @NotNull DisposeNotifier menuSource) {
        // A new option item and a new DisposeHandler are created on each call, and the handler is
        // registered for the disposal of menuSource.
        LinkOptionItem listener = new LinkOptionItem(this, topic, settingName, control);
        menuSource.addDisposeListener(new DisposeHandler(this));
        if (listener == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return listener;
    }

    protected final void showMessage(@Nullable String text) {
        // updateContent passes null here when it clears the panel.
        this.context.requestIcon(text, this.emptyLabel);
    }

    public final void setSelectedCommit(@Nullable ListenerMarker commit, boolean force) {
        // Throws unless called on the SWT thread, because this updates widgets.
        SwtThreads.checkSwtThread();
        // The same commit object with force false returns without doing any work. Passing force
        // true re-renders the commit, as does any different object, including null after a commit.
        if (force || commit != this.selectedCommit) {
            this.selectedCommit = commit;
            this.selectedText = commit != null ? formatTitle(commit) : null;
            updateContent();
        }
    }

    public final void refresh() {
        // Re-renders the current selection without changing it.
        updateContent();
    }

    @NotNull
    protected final Composite createScroller(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Display d = parent.getDisplay();
        // Only a vertical scroll bar is used; the content is sized to the client width instead of
        // scrolling sideways.
        int style = SWT.V_SCROLL;
        // A border is added only if the parent's "miratra.border" data is Boolean.TRUE.
        if (parent.getData("miratra.border") == Boolean.TRUE) {
            style = SWT.V_SCROLL | SWT.BORDER;
        }
        this.scrollComposite = new SizedScrolledComposite(this, parent, style);
        // Expanding both ways lets the content fill the viewport when the viewport is larger than
        // the minimum size set in updateScrollSize.
        this.scrollComposite.setExpandHorizontal(true);
        this.scrollComposite.setExpandVertical(true);
        this.scrollComposite.setBackground(d.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // INHERIT_FORCE makes the children draw the list background.
        this.scrollComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        this.contentComposite = WindowSupport.createComposite(this.scrollComposite);
        this.scrollComposite.setContent(this.contentComposite);
        // 0 in compact mode, otherwise 15, on every side.
        int margin = compactLog ? 0 : 15;
        GridLayout layout = new GridLayout();
        layout.marginWidth = margin;
        layout.marginHeight = margin;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        this.contentComposite.setLayout(layout);
        this.scrollComposite.addControlListener(new ResizeReloader(this));
        initColors(this.scrollComposite);
        // The header section grabs only horizontal space while the body section grabs both, so the
        // body takes the leftover height.
        createSection(this.contentComposite, new GridData(SWT.FILL, SWT.FILL, true, false), new LayoutPanelFactory(this));
        createSection(this.contentComposite, new GridData(SWT.FILL, SWT.FILL, true, true), new PanelFactory(this));
        this.contentComposite.addControlListener(new MoveResizeRefresher(this));
        this.scrollComposite.addControlListener(new ControlResizeRefresher(this));
        if (this.scrollComposite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return this.scrollComposite;
    }

    private void createSection(@NotNull Composite parent, @NotNull GridData data, @NotNull Factory factory) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (data == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (factory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Each section is wrapped in its own composite, with margins of 0 in compact mode and
            // 3 otherwise.
            Composite group = new Composite(parent, SWT.NONE);
            int margins = compactLog ? 0 : 3;
            GridLayout layout = new GridLayout();
            layout.marginWidth = margins;
            layout.marginHeight = margins;
            group.setLayout(layout);
            if (!compactLog) {
                group.addListener(SWT.Paint, new CompositeBorderPainter(this, group));
            }
            ((Control) factory.create(group)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            group.setLayoutData(data);
        }
    }

    final void updateScrollSize() {
        // The height is computed for the current client width, so wrapped text gives the true
        // minimum size. For example, a client area 400 wide yields the content's height when laid
        // out 400 wide.
        Rectangle bounds = this.scrollComposite.getClientArea();
        Point size = this.contentComposite.computeSize(bounds.width, SWT.DEFAULT);
        this.scrollComposite.setMinSize(size);
        ScrollBar vertical = this.scrollComposite.getVerticalBar();
        if (vertical != null) {
            // Scrolls 6 pixels per arrow step and 6 times 10, that is 60, per page.
            vertical.setIncrement(6);
            vertical.setPageIncrement(10 * 6);
        }
    }

    /**
     * Writes nothing when all three values are null. With a name and an address, the name becomes
     * a mailto link; with only an address, the address is the link text; with only a name, plain
     * text is written. A date follows as ", " plus the formatted date, or stands alone when name
     * and address are both null.
     */
    protected final void formatPerson(@Nullable String name, @Nullable String emailAddress, @Nullable Date date, @NotNull MarkdownBuffer buffer) {
        if (name == null) {
            if (emailAddress == null) {
                if (date != null) {
                    buffer.write(formatDate(date));
                }
                return;
            } else {
                buffer.writeLink(emailAddress, "norterex://mailto?" + emailAddress);
            }
        } else if (emailAddress == null) {
            buffer.write(name);
        } else {
            buffer.writeLink(name, "norterex://mailto?" + emailAddress);
        }
        if (date != null) {
            buffer.write(", ");
            buffer.write(formatDate(date));
        }
    }

    @NotNull
    protected final String formatDate(@NotNull Date date) {
        // Uses the date-time format from dateFormats on each call.
        return this.dateFormats.getDateTimeFormat().format(date);
    }

    @NotNull
    final Control createEmptyPanel(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite result = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        result.setLayout(layout);
        // INHERIT_NONE keeps this composite from passing its background to its label.
        result.setBackgroundMode(SWT.INHERIT_NONE);
        Label label = new Label(result, SWT.NONE);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
        // Replaces any earlier emptyLabel, so showMessage always targets the label of the most
        // recently created empty panel.
        this.emptyLabel = new ImageLabelUpdater(this, label);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return result;
    }

    @NotNull
    final StyledText createTextArea(@NotNull Composite parent, boolean selectable) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Caret handling uses CaretSwitcher, which gets the original caret and listens to events
        // FocusIn and FocusOut.
        int style = selectable ? SWT.MULTI | SWT.WRAP : SWT.SINGLE;
        StyledText control = new StyledText(parent, style | SWT.READ_ONLY);
        Caret caret = control.getCaret();
        control.setCaret(null);
        CaretSwitcher listener = new CaretSwitcher(this, control, caret);
        control.addListener(SWT.FocusIn, listener);
        control.addListener(SWT.FocusOut, listener);
        if (control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return control;
    }

    final void redrawTexts() {
        this.headerText.redraw();
        this.bodyText.redraw();
    }

    final void updateContent() {
        // Skipped only when the shell is visible and the scroller is hidden. A hidden shell is
        // still updated, so the content is ready when the shell appears.
        if (this.scrollComposite.isVisible() || !this.scrollComposite.getShell().getVisible()) {
            // The old link controllers are disposed before the texts change.
            if (this.headerLink != null) {
                this.headerLink.dispose();
                this.headerLink = null;
            }
            if (this.bodyLink != null) {
                this.bodyLink.dispose();
                this.bodyLink = null;
            }
            // With no commit, the content is hidden, the empty message is reset and both texts are
            // cleared.
            if (this.selectedCommit == null) {
                this.contentComposite.setVisible(false);
                showMessage(null);
                this.headerText.setText("");
                this.bodyText.setText("");
                return;
            }
            setCommit(this.selectedCommit);
            MarkdownBuffer headerBuffer = new MarkdownBuffer();
            formatHeader(this.selectedCommit, headerBuffer);
            headerBuffer.applyTo(this.headerText);
            this.headerLink = LinkController.install(this.headerText, this);
            MarkdownBuffer bodyBuffer = new MarkdownBuffer();
            formatBody(this.selectedCommit, bodyBuffer);
            bodyBuffer.applyTo(this.bodyText);
            this.bodyLink = LinkController.install(this.bodyText, this);
            // The composite is shown and laid out before updateScrollSize so that the size
            // reflects the new text, and the texts are redrawn last.
            this.contentComposite.setVisible(true);
            this.contentComposite.layout();
            updateScrollSize();
            redrawTexts();
        }
    }

    final void openMail(@NotNull String email) {
        // Runs the mail action at once with the configured link actions.
        new BranchItem(this, this.linkActions, email).execute();
    }

    private void initColors(@NotNull Control control) {
        Display display = control.getDisplay();
        // Two fixed greys, with 220 and 200 on every RGB channel. DisposeAllListener is attached
        // to the control's disposal.
        this.lightColor = new Color(display, 220, 220, 220);
        this.darkColor = new Color(display, 200, 200, 200);
        control.addListener(SWT.Dispose, new DisposeAllListener(this));
    }
}
