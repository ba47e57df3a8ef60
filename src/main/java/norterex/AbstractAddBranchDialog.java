/*
 * Base dialog for adding a local branch. A subclass supplies the name selector and reads the name
 * from it, while this class builds the panel, the buttons and the close logic. The plain OK button
 * and the switch action both lead into startAdd. startAdd records whether to switch, then either
 * closes at once when no local branch has that name, or opens a confirmation whose completion sets
 * completed and then closes. After the dialog closes, callers read getResolvedName,
 * isSwitchAfterAdd and isCompleted, and the switch choice is saved under one settings key that
 * createButtons reads back to pick the default button.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;

abstract class AbstractAddBranchDialog
    extends AbstractDialog
    implements CommitValidator
{

    /**
     * Always builds the list-backed subclass: the branches list becomes the combo items, and
     * commitId is used only for the title text.
     */
    public static AbstractAddBranchDialog create( ViewContext repository, @NotNull List branches, @Nullable RevisionId commitId,
                                                  @NotNull ActionCallback settings, @NotNull ActionContext progress )
    {
        return new AddBranchFromListDialog( repository, commitId, settings, progress, branches );
    }

    @NotNull
    protected abstract ComboField createBranchSelector( @NotNull String s, @NotNull Composite composite );

    protected abstract String getBranchName();

    protected AbstractAddBranchDialog( @NotNull ViewContext repository, @Nullable RevisionId commitId, @NotNull ActionCallback settings,
                                       @NotNull ActionContext progress )
    {
        super( 0x10000870, AddBranchTexts.title( commitId ), AddBranchTexts.description(), GitAppIcons.getBranchIcon(), progress );

        this.repository = repository;
        this.settings = settings;
        // The second button action; it runs startAdd(true), while the OK path runs
        // startAdd(false).
        this.switchAction = new AutoSwitchAction( this, AddBranchTexts.switchText() );

        setTitle( BranchMessages.getAddBranchTitle() );
    }

    @NotNull
    @Override
    protected final Control createControl( @NotNull Composite parent )
    {
        Composite panel = WindowSupport.createComposite( parent );
        // The subclass creates the selector and keeps its own reference to it, which getBranchName
        // and validate read later.
        ComboField branchSelector = createBranchSelector( AddBranchTexts.nameLabel(), panel );
        // Binding routes validation of the selector to validate of this dialog.
        getBinder().bind( branchSelector, this );
        branchSelector.addListener( listener );

        GridLayoutHelper layout = GridLayoutHelper.create( panel );
        layout.addFixedColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        layout.addFillRow();
        layout.add( branchSelector, 0, 0 );

        return panel;
    }

    @Override
    protected final void createButtons( @NotNull LayoutBuilder bar )
    {
        ActionItem addAction = getOkButton();
        addAction.setText( AddBranchTexts.switchLabel() );

        Button addSelector = bar.addButton( addAction, Icons.DEFAULT );
        Button addAndSwitchSelector = bar.addButton( switchAction, Icons.DEFAULT );

        bar.addButton( getCancelButton(), Icons.CANCEL );

        // The default button follows the saved choice: true makes add-and-switch the default,
        // while false or no saved value makes the plain add the default.
        this.setDefaultButton( settings.getBoolean( "git.addBranch.switch", false ) ? addAndSwitchSelector : addSelector );

        controlGroup.add( addSelector );
        controlGroup.add( addAndSwitchSelector );
    }

    @Override
    protected void setOkEnabled( boolean enabled )
    {
        super.setOkEnabled( enabled );
        // Mirrors OK's enabled state onto the switch action, since both buttons start the same
        // startAdd path.
        switchAction.setEnabled( enabled );
    }

    @Override
    protected void onOk()
    {
        // Plain OK means add without switching.
        startAdd( false );
    }


    @Override
    protected void onClose( int dialogResult )
    {
        super.onClose( dialogResult );
        // Only a close with result code 2 saves the switch choice, and createButtons reads that
        // value on the next open to pick the default button.
        if ( dialogResult == 2 )
            settings.setBoolean( "git.addBranch.switch", switchAfterAdd );
    }

    /**
     * Only validates and creates no branch. Subclasses call it from validate: a null name is
     * rejected with the empty-name message, then the repository checks the name's format and that
     * it is not the current branch.
     */
    protected final void addBranch( String branchName )
        throws InvalidFileException
    {
        if ( branchName == null )
            throw new InvalidFileException( AddBranchTexts.emptyNameMessage() );

        repository.checkFormat( branchName );
        repository.checkNotCurrent( branchName );
    }

    public final String getResolvedName()
    {
        return resolvedBranchName;
    }

    public final boolean isSwitchAfterAdd()
    {
        return switchAfterAdd;
    }

    public final boolean isCompleted()
    {
        return completed;
    }

    /**
     * Common path of both buttons. The flag is stored first, so isSwitchAfterAdd is right on
     * either exit. A null name fails the precondition. With no local branch of that name the
     * dialog closes at once and completed is not set; otherwise a confirmation opens, and only its
     * completion sets completed.
     */
    void startAdd( boolean switchAfterAdd )
    {
        this.switchAfterAdd = switchAfterAdd;
        resolvedBranchName = Preconditions.checkNotNull( getBranchName() );
        if ( !repository.existsLocal( resolvedBranchName ) )
        {
            super.onOk();
            return;
        }

        // the branch already exists: ask before overwriting it
        ConfirmDialog dialog = new ConfirmDialog( DialogKind.QUESTION, BranchMessages.getAddBranchTitle(),
                                                  AddBranchTexts.confirmMessage( resolvedBranchName ), null,
                                                  AddBranchTexts.confirmYes(),
                                                  AddBranchTexts.confirmNo(), true, null, getActionContext() );

        // Closing is left to AddBranchCompletion, which marks completed before calling
        // superOnConfirm.
        dialog.open( new AddBranchCompletion( this ) );
    }

    // Closes the dialog without asking again about an existing branch.
    void superOnConfirm()
    {
        super.onOk();
    }


    private final ViewContext repository;

    private final ActionCallback settings;

    private final ActionItem switchAction;

    /**
     * Package-visible so AddBranchCompletion can set it; it becomes true only after an overwrite
     * is confirmed.
     */
    boolean completed;

    /**
     * Set in startAdd, so it is null until one of the two buttons has run.
     */
    private String resolvedBranchName;

    private boolean switchAfterAdd;
}
