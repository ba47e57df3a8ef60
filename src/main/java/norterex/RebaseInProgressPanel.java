/*
 * Dialog that lets the user choose how to proceed with an ongoing rebase: continue, skip the
 * current patch, or abort. createControl builds three radio buttons in one group, each with a hint
 * label, and registers the panel as their listener so OK stays enabled only while one of them is
 * selected. onOk copies the selection into flags, and createRebaseOperation later turns those
 * flags into the matching step operation for the given repository. It therefore gives a result
 * only after OK has been pressed.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Dialog displayed if rebase is in progress. */
final class RebaseInProgressPanel
    extends AbstractDialog
    implements CommandListener
{
    private final boolean interactive;
    private final RepositoryState4 listener;

    private RadioButton continueButton;
    private RadioButton skipButton;
    private RadioButton abortButton;

    /**
     * Snapshot of the selection taken in onOk and read by createRebaseOperation; all three stay
     * false until OK is pressed.
     */
    private boolean continueChosen;
    private boolean skipChosen;
    private boolean abortChosen;

    /**
     * Constructs a new instance.
     *
     * @param interactive {@code true} if interactive mode
     * @param listener the repository state listener; not {@code null}
     * @param context the action context, not {@code null}
     */
    public RebaseInProgressPanel(final boolean interactive, @NotNull final RepositoryState4 listener, @NotNull final ActionContext context)
    {
        super(
            268437616,
            "Rebase in progress", "You are currently in the middle of a rebase. Specify how you want to proceed.",
            DvcsIcons.getRebaseRebasingIcon(), context);

        this.interactive = interactive;
        this.listener = listener;

        setTitle(RebaseTexts.getName());
    }

    /** {@inheritDoc} */
    @Override
    public void onCommand(@NotNull final CommandEvent cmdEvent)
    {
        updateButtonState();
    }

    /** {@inheritDoc} */
    @NotNull
    @Override
    protected Control createControl(@NotNull final Composite parent)
    {
        final Composite composite = WindowSupport.createComposite(parent);

        final RadioGroup group = new RadioGroup();
        continueButton = new RadioButton("Continue rebase", group, composite);
        skipButton = new RadioButton("Skip current patch", group, composite);
        abortButton = new RadioButton("Abort rebase", group, composite);

        final Control continueDescriptionLabel = LabelFactory.createLabel(RebaseTexts.getContinueDescription(), SwtThreads.getResources().getHintColor(), composite);
        final Control skipDescriptionLabel = LabelFactory.createLabel(RebaseTexts.getSkipDescription(), SwtThreads.getResources().getHintColor(), composite);
        final Control abortDesctiptionLabel = LabelFactory.createLabel(RebaseTexts.getAbortDescription(), SwtThreads.getResources().getHintColor(), composite);

        // Continue is offered only in interactive mode; otherwise it and its hint are disabled and
        // skip is preselected, so a button starts selected either way.
        final boolean enableContinue = interactive;
        if (enableContinue)
        {
            continueButton.select();
        }
        else
        {
            continueButton.setEnabled(false);
            continueDescriptionLabel.setEnabled(false);
            skipButton.select();
        }

        // Each selection change reaches onCommand, which recomputes whether OK is enabled.
        continueButton.addListener(this);
        skipButton.addListener(this);
        abortButton.addListener(this);

        // Sets the OK state for the preselected button directly, without waiting for a command
        // event.
        updateButtonState();

        final GridLayoutHelper helper = GridLayoutHelper.create(composite);
        helper.init();
        helper.useDefaults();
        helper.nextRow();
        helper.spacer();
        helper.nextRow();
        helper.spacerLarge();
        helper.nextRow();
        helper.spacer();
        helper.nextRow();
        helper.spacerLarge();
        helper.nextRow();
        helper.spacer();
        helper.nextRow();

        // The first argument steps by 2 from each button to its hint label and by 4 from one
        // button to the next.
        helper.add(continueButton, 0, 0, 1, 2);
        helper.add(continueDescriptionLabel, 2, 1, 1, 1, true, true, true, false);

        helper.add(skipButton, 4, 0, 1, 2);
        helper.add(skipDescriptionLabel, 6, 1, 1, 1, true, true, true, false);

        helper.add(abortButton, 8, 0, 1, 2);
        helper.add(abortDesctiptionLabel, 10, 1, 1, 1, true, true, true, false);

        return composite;
    }

    /** {@inheritDoc} */
    @Override
    protected void onOk()
    {
        // The buttons are read here, before the base handling, so createRebaseOperation works from
        // the stored flags rather than from the widgets.
        continueChosen = continueButton.isSelected();
        skipChosen = skipButton.isSelected();
        abortChosen = abortButton.isSelected();
        super.onOk();
    }

    public RebaseStepOperation createRebaseOperation(final RepositoryFileMapper context)
    {
        // The flags are checked in the order continue, skip, abort, and the first one set decides
        // the operation.
        if (continueChosen)
        {
            return new RebaseContinueOperation(context, listener);
        }
        else if (skipChosen)
        {
            return new RebaseSkipOperation(context, listener);
        }
        else if (abortChosen)
        {
            return new RebaseAbortHandler(context, listener);
        }

        // Reached when no flag is set, for example when this is called before OK was pressed.
        throw new ConfigurationException();
    }

    private void updateButtonState()
    {
        // OK requires one of the three buttons to be selected.
        setOkEnabled(continueButton.isSelected() || skipButton.isSelected() || abortButton.isSelected());
    }
}
