package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard: a dialog that shows one page at a time. Subclasses create their pages in createPages,
 * and the pages attach themselves to the wizard in their constructors; the first page attached is
 * shown first. On OK the wizard stores its results.
 */
public abstract class PanelHost extends AbstractDialog {

  private final List<WizardPage> pages = new ArrayList<>();
  private final Map<WizardPage, Control> pageControls = new HashMap<>();
  private final Set<WizardPage> disabledPages = new HashSet<>();
  @Nullable
  private PageStack pageStack;
  @Nullable
  private WizardPage currentPage;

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
   * Brings the page to the front, building its control the first time it is shown, and tells the
   * page that it is shown.
   */
  public void showPage(@NotNull WizardPage page) {
    currentPage = page;
    if (pageStack == null) {
      return;
    }
    Control control = pageControls.get(page);
    if (control == null) {
      control = page.createControl(pageStack);
      pageControls.put(page, control);
    }
    pageStack.showPage(control);
    page.onActivate();
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    pageStack = new PageStack(parent);
    createPages();
    final WizardPage first = currentPage != null ? currentPage : pages.isEmpty() ? null : pages.get(0);
    if (first != null) {
      showPage(first);
    }
    return pageStack;
  }

  @Override
  protected void onOk() {
    storeResults();
    super.onOk();
  }
}
