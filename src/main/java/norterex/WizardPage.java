/*
 * Base class for wizard pages, with a no-op default for each step of a page's life. A page
 * registers with its PanelHost in the constructor. Moving on and finishing both go through
 * performOperation, which receives the wizard's next step as a continuation, so a subclass can
 * hold that step back until its own work is done. Field validation goes through the wizard's
 * binder.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a wizard. The page attaches itself to its wizard when it is created; the wizard
 * builds the pages' controls as it opens, and has each page apply its input
 * before it closes on OK. The steps of the page's life are hooks that a page overrides where it
 * has something to do in them.
 */
public abstract class WizardPage
{
  private final String title;
  @NotNull
  private final PanelHost wizard;

  protected WizardPage(String title, @NotNull PanelHost wizard)
  {
    this.title = title;
    this.wizard = wizard;
    // Registration happens in this constructor, before any subclass constructor body runs, so the
    // wizard already holds the page while the subclass's fields are still unset.
    wizard.addPage(this);
  }

  public String getTitle()
  {
    return title;
  }

  /**
   * The line under the title; a page without one returns null.
   */
  @Nullable
  public String getDescription()
  {
    return null;
  }

  @NotNull
  public PanelHost getWizard()
  {
    return wizard;
  }

  /**
   * The binder of the wizard's fields; Finish is enabled only while their validators accept them.
   */
  @NotNull
  protected FieldBinder getBinder()
  {
    // Pages take the binder from their wizard on each call rather than holding one of their own.
    return wizard.getBinder();
  }

  @NotNull
  public abstract Control createControl(@NotNull Composite parent);

  /**
   * The control to focus when the page is shown; null leaves the focus to the wizard.
   */
  @Nullable
  public Control getFocusControl()
  {
    return null;
  }

  /**
   * The control that holds the page's choice, by default the one focused.
   */
  @Nullable
  public Control getControl()
  {
    // With neither method overridden this returns null.
    return getFocusControl();
  }

  /**
   * Checks the input after a change; a page without fields has nothing to check.
   */
  public void validate(@NotNull CommandEvent event) throws InvalidFileException
  {
  }

  /**
   * Called when the page is shown.
   */
  public void onActivate()
  {
  }

  /**
   * A page's hook for being hidden other than by moving on; the wizards here only move on from a
   * page, so they don't call it.
   */
  public void onHide()
  {
  }

  /**
   * Called when the user moves on to the next page, once the page's input is verified: runs the
   * page's work, then shows the next page. A page that picks the next page itself overrides it.
   */
  public void onNext()
  {
    // The continuation passes this page, so the wizard knows which page to move on from.
    performOperation(() -> wizard.showNextPage(this));
  }

  /**
   * Called when the wizard finishes on this page, once the page's input is verified: runs the
   * page's work, then stores the wizard's results and closes it.
   */
  public void onFinish()
  {
    // The wizard::finish reference is bound here but runs only when performOperation calls it.
    performOperation(wizard::finish);
  }

  /**
   * Keeps the page's input; a page whose input takes effect as it is entered has nothing left to
   * keep.
   */
  public void apply()
  {
  }

  /**
   * Runs the page's own work and then the continuation; the page without work runs it at once.
   */
  protected void performOperation(@NotNull Runnable continuation)
  {
    // onNext and onFinish depend on the continuation, so an override that never runs it leaves the
    // wizard on this page.
    continuation.run();
  }

  /**
   * Checks the page's input and runs the continuation once it holds; the page without input runs
   * it at once.
   */
  protected void verify(@NotNull Runnable continuation)
  {
    // Like performOperation, an override decides whether and when the continuation runs; if it
    // never runs, the step it guards stops.
    continuation.run();
  }

  /**
   * Starts the clone that the page sets up.
   */
  public void performClone()
  {
  }

  /**
   * Stops a search the page runs, keeping what it found.
   */
  public void stopSearch()
  {
  }

  /**
   * Ends a search the page runs, as it finishes.
   */
  public void finishSearch()
  {
  }
}
