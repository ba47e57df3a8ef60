/*
 * Keeps pages in add order, which sets the order for Next, for finding the last page and for
 * storing results; a set of disabled pages is skipped in all three. The page stack exists only
 * once createControl runs, and until then showPage just records the page to start on.
 * updateNavigation recomputes the button state from the current page, the history stack and the
 * input validity reported through setOkEnabled.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard: a dialog that shows one page at a time. Subclasses create their pages in createPages,
 * and the pages attach themselves to the wizard in their constructors; the first page attached is
 * shown first. Next moves on from the shown page (its check, then its onNext, which by default
 * shows the next enabled page), Back returns to the page shown before it, and Finish, on the last
 * page, ends on it (its check, then its onFinish, which by default stores the results and closes).
 */
public abstract class PanelHost extends AbstractDialog {

  private final List<WizardPage> pages = new ArrayList<>();
  private final Map<WizardPage, Control> pageControls = new HashMap<>();
  private final Set<WizardPage> disabledPages = new HashSet<>();
  @Nullable
  private PageStack pageStack;
  @Nullable
  private WizardPage currentPage;
  /** The pages shown before the current one, the latest first: what Back returns to. */
  private final Deque<WizardPage> history = new ArrayDeque<>();
  private final ActionItem backButton = new ActionItem("< Back") {
    @Override
    protected void execute() {
      back();
    }
  };
  private final ActionItem nextButton = new ActionItem("Next >") {
    @Override
    protected void execute() {
      next();
    }
  };
  @Nullable
  private Button nextControl;
  @Nullable
  private Button finishControl;
  /** Whether the bound fields accept their input, as the binder last told. */
  private boolean inputValid = true;

  protected PanelHost(int style, @NotNull ActionContext actionContext) {
    this(style, null, actionContext);
  }

  protected PanelHost(int style, @Nullable Image icon, @NotNull ActionContext actionContext) {
    super(style, null, null, icon, actionContext);
  }

  /**
   * Creates the pages, each attaching itself with addPage.
   */
  protected abstract void createPages();

  /**
   * Keeps the input of the pages, before the dialog closes on OK; by default each enabled page
   * applies its own input.
   */
  protected void storeResults() {
    for (WizardPage page : pages) {
      if (!disabledPages.contains(page)) {
        page.apply();
      }
    }
  }

  /**
   * A disabled page is left out of the wizard's way: its input is not stored.
   */
  public void setPageEnabled(@NotNull WizardPage page, boolean enabled) {
    // The buttons are not recomputed here; they change on the next showPage or setOkEnabled call.
    if (enabled) {
      disabledPages.remove(page);
    } else {
      disabledPages.add(page);
    }
  }

  public void addPage(@NotNull WizardPage page) {
    pages.add(page);
  }

  /**
   * Brings the page to the front, building its control if it was added after the wizard opened,
   * and tells the page that it is shown.
   */
  public void showPage(@NotNull WizardPage page) {
    // Before the stack exists nothing is pushed, so the page that opens first has no history.
    if (pageStack != null && currentPage != null && currentPage != page) {
      history.push(currentPage);
    }
    currentPage = page;
    if (pageStack == null) {
      return;
    }
    Control control = pageControls.get(page);
    if (control == null) {
      control = page.createControl(pageStack);
      pageControls.put(page, control);
      // Resizes the dialog so the newly built control fits.
      pack();
    }
    pageStack.showPage(control);
    setHeader(page.getTitle());
    // A page without a description leaves the previous page's description in place.
    if (page.getDescription() != null) {
      setDescription(page.getDescription());
    }
    updateNavigation();
    getBinder().scheduleCheck();
    // The page is told it is active only after the buttons are updated and a check is scheduled.
    page.onActivate();
  }

  /**
   * Shows the enabled page that follows the given one, if there is one.
   */
  public void showNextPage(@NotNull WizardPage page) {
    final WizardPage next = findNextPage(page);
    if (next != null) {
      showPage(next);
    }
  }

  /**
   * Stores the results and closes the wizard with OK: where a page's finish ends.
   */
  public void finish() {
    storeResults();
    // Calls the base OK directly, because the override below would verify the page again and call
    // onFinish, which by default ends here.
    super.onOk();
  }

  /**
   * Next: the shown page checks its input and moves on.
   */
  protected void next() {
    final WizardPage page = currentPage;
    if (page != null) {
      // The page's onNext is handed to verify as the step that follows a passing check.
      page.verify(page::onNext);
    }
  }

  /**
   * Back: shows the page shown before the current one again.
   */
  protected void back() {
    if (!history.isEmpty()) {
      // Cleared so that showPage does not push the page being left; otherwise the next Back would
      // return to that page.
      currentPage = null;
      showPage(history.pop());
    }
  }

  @Nullable
  private WizardPage findNextPage(@NotNull WizardPage page) {
    // For a page not in the list, indexOf gives -1, so the search starts at the first page.
    for (int i = pages.indexOf(page) + 1; i < pages.size(); i++) {
      if (!disabledPages.contains(pages.get(i))) {
        return pages.get(i);
      }
    }
    return null;
  }

  /**
   * Back while there is a page to return to; Next while the input is valid and a page follows,
   * else Finish, which is then the default button.
   */
  private void updateNavigation() {
    // Example with pages A, B and C, where B is disabled: at A the next page is C, so Next is
    // enabled while the input is valid. At C nothing follows, so Finish is enabled and made the
    // default. Having no current page counts as being on the last page.
    final boolean last = currentPage == null || findNextPage(currentPage) == null;
    backButton.setEnabled(!history.isEmpty());
    nextButton.setEnabled(inputValid && !last);
    // The base setter is called directly, because the override would overwrite inputValid and call
    // back into this method.
    super.setOkEnabled(inputValid && last);
    setDefaultButton(last ? finishControl : nextControl);
  }

  @Override
  protected void setOkEnabled(boolean enabled) {
    // Validity reported through this setter only updates inputValid; whether it enables Next or
    // Finish depends on the current page.
    inputValid = enabled;
    updateNavigation();
  }

  @Override
  protected void createButtons(@NotNull LayoutBuilder builder) {
    builder.addButton(backButton, Icons.ACTION);
    nextControl = builder.addButton(nextButton, Icons.ACTION);
    getOkButton().setText("Finish");
    super.createButtons(builder);
    // The Finish button is whichever button the base dialog made the default while adding its
    // buttons.
    finishControl = getDefaultButton();
    updateNavigation();
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    pageStack = new PageStack(parent);
    createPages();
    // Every page's control stands from the start: the wizard hands values to pages before it
    // shows them (found executables, loaded settings, layout options).
    for (WizardPage page : pages) {
      pageControls.put(page, page.createControl(pageStack));
    }
    // A page chosen with showPage before the wizard opened, or while pages were being created, is
    // shown first; otherwise the first page added is shown.
    final WizardPage first = currentPage != null ? currentPage : pages.isEmpty() ? null : pages.get(0);
    if (first != null) {
      showPage(first);
    }
    return pageStack;
  }

  /**
   * Finish: the shown page checks its input and finishes.
   */
  @Override
  protected void onOk() {
    final WizardPage page = currentPage;
    if (page != null) {
      page.verify(page::onFinish);
    } else {
      finish();
    }
  }
}
