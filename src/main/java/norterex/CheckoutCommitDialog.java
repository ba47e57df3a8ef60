/*
 * Dialog that asks how to check out a commit: switch to an existing local branch, create a new
 * local branch that can track a remote one, or check out the commit without a branch. Controls are
 * built only for what the given branch lists allow. Three listener classes keep them in step:
 * UpdateStateListener enables the fields of the chosen radio, TrackRemoteListener refreshes the
 * suggested name, and ResetTrackListener clears tracking when the name is edited. onOk copies the
 * choices into result fields that callers read through the getters after close, and naming an
 * existing local branch first needs confirmation through CheckoutCommitCompletion.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class CheckoutCommitDialog
    extends AbstractDialog
    implements CommitValidator
{

    /**
     * Sorts a copy of the branches by short name, so the caller's collection keeps its order, and
     * shows each branch by its short name.
     */
    public static BranchComboBox createBranchCombo( Collection branches, Composite parent )
    {
        ArrayList list = new ArrayList( branches );
        Collections.sort( list, new BranchNameComparator3() );

        BranchComboBox combo = new BranchComboBox2( null, parent );
        combo.setItems( list );
        // the first branch is picked, so that OK never finds the combo empty
        if ( !list.isEmpty() )
            combo.select( list.get( 0 ) );
        return combo;
    }

    public CheckoutCommitDialog( @NotNull List localBranches, @NotNull List remoteBranches,
                                 ViewContext repository, @NotNull ActionContext progress )
    {
        super( 0x10000870, "Check out commit or local branch",
               "Probably it's better to checkout a local branch instead of a commit.", DvcsIcons.getCheckoutIcon(),
               progress );

        this.localBranches = localBranches;
        this.remoteBranches = remoteBranches;
        this.repository = repository;

        this.setTitle( CheckoutCommandInfo.getTitle() );
    }

    @NotNull
    @Override
    protected Control createControl( @NotNull Composite parent )
    {
        Composite panel = WindowSupport.createComposite( parent );
        
        RadioGroup binder = new RadioGroup();

        // The existing-branch option appears only when there are local branches; otherwise
        // existingRadio and existingCombo stay null, and later code checks for that.
        if ( localBranches.size() > 0 )
        {
            existingRadio = new RadioButton( Translator.translate(
                    "Checkout existing local branch" ),binder, panel );
            existingCombo = createBranchCombo( localBranches, panel );
        }

        newBranchRadio = new RadioButton( Translator.translate( "Create local branch" ),
                                          binder, panel );
        newBranchName = TextField.create( (String) null, panel );
        newBranchName.setWidthInChars( 20 );
        // With exactly one remote branch, its sanitized short name prefills the field.
        if ( remoteBranches.size() == 1 )
            newBranchName.setText( repository.sanitize( ((RefName) remoteBranches.get( 0 )).getShortName() ) );

        // Tracking controls exist only when there are remote branches, and tracking starts
        // checked.
        if ( remoteBranches.size() > 0 )
        {
            trackCheckbox = new CheckBox( Translator.translate( "Track remote branch" ), panel );
            trackCheckbox.setSelected( true );

            remoteCombo = createBranchCombo( remoteBranches, panel );
            remoteCombo.addListener( new TrackRemoteListener( this ));

            // On this first call lastSuggestedName is still null, so the early return cannot apply
            // and the name is filled from the remote combo's first sorted entry. With a single
            // remote branch this replaces the prefill above with the same text.
            suggestNewBranchName();

            newBranchName.addListener( new ResetTrackListener( this ));
        }

        commitRadio = new RadioButton( "Checkout commit without a branch",
                                       binder, panel );

        // Preselects the existing-branch option when it is offered, otherwise the new-branch
        // option; the commit option is never the initial choice.
        if ( existingRadio != null )
            existingRadio.select();
        else
            newBranchRadio.select();

        // One shared listener on all radios re-runs updateEnabled and moves focus whenever the
        // choice changes.
        UpdateStateListener updateState = new UpdateStateListener( this);
        if ( existingRadio != null )
            existingRadio.addListener( updateState );
        newBranchRadio.addListener( updateState );
        commitRadio.addListener( updateState );

        registerControls( getBinder() );
        updateEnabled();

        if ( existingRadio != null )
            existingRadio.addListener( listener );
        newBranchRadio.addListener( listener );
        if ( trackCheckbox != null )
            trackCheckbox.addListener( listener );
        commitRadio.addListener( listener );

        SizeGroup sizeContext = new SizeGroup();

        // Radios sit in column 0 of their own rows, and each radio's field starts at column 2 on a
        // new row below it.
        GridLayoutHelper layout = GridLayoutHelper.create( panel );
        layout.addFixedColumn();
        layout.addGapColumn();
        layout.addFixedColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        
        if ( existingRadio != null )
        {
            layout.add( existingRadio.getControl(), layout.addAlignedRow( 0, sizeContext ), 0 );
            layout.add( existingCombo.getControl(), layout.addRow(), 2, 1, 3);
            layout.addGapRow();
        }
        
        layout.add( newBranchRadio.getControl(), layout.addAlignedRow( 0, sizeContext ), 0 );
        layout.add( newBranchName.getControl(), layout.addRow(), 2, 1, 3 );
        // The two checks hold together, since both controls are created in the same block.
        if ( trackCheckbox != null && remoteCombo != null )
        {
            layout.addSmallGapRow();
            layout.add( trackCheckbox.getControl(), layout.addFillRow(), 2 );
            layout.add( remoteCombo.getControl(), layout.addRow(), 4 );
        }
        layout.addGapRow();
        layout.add( commitRadio, layout.addAlignedRow( 0, sizeContext ), 0, 1, 5);

        return panel;
    }

    @Override
    public void validate( @NotNull CommandEvent event )
        throws InvalidFileException
    {
        // Only the new-name field is validated, and the other bound controls always pass. A null
        // name is rejected, otherwise the repository checks its format. Whether the name already
        // exists is checked in onOk, not here.
        if ( event == newBranchName )
        {
            String name = newBranchName.getTextOrNull();
            if ( name == null )
                throw new InvalidFileException( "Enter the name for the local branch." );
            repository.checkFormat( name );
        }
    }

    @Override
    protected void initFocus()
    {
        // Focus goes to the existing-branch combo when that option is active, otherwise to the
        // name field.
        if ( existingCombo != null && existingCombo.isEnabled() )
            existingCombo.setFocus();
        else
            newBranchName.setFocus();
    }

    @Override
    protected void onOk()
    {
        // Each result is captured only for the active option: the local branch only while the
        // existing combo is enabled, which updateEnabled ties to its radio; the new name only with
        // the new-branch radio; the remote branch only when tracking is both enabled and checked.
        // Every other result is set to null, so values from an earlier OK do not survive.
        selectedLocalBranch = existingCombo != null && existingCombo.isEnabled() ?
                              (RefName) existingCombo.getSelectedItem() : null;
        newName = newBranchRadio.isSelected() ? newBranchName.getTextOrNull() : null;
        selectedRemoteBranch = trackCheckbox != null && trackCheckbox.isEnabled() && trackCheckbox.isSelected() ?
                               (RefName) remoteCombo.getSelectedItem() : null;
        // Reset on every OK, so only the confirmation completion can make it true.
        confirmed = false;

        if ( newBranchRadio.isSelected() )
        {
            // A null name returns without closing the dialog.
            if ( newName == null )
                return;

            // the branch already exists: ask before overwriting it
            if ( repository.existsLocal( newName ) )
            {
                ConfirmDialog dialog = new ConfirmDialog( DialogKind.QUESTION, CheckoutCommandInfo.getTitle(),
                                                          AddBranchTexts.confirmMessage( newName ), null,
                                                          AddBranchTexts.confirmYes(),
                                                          AddBranchTexts.confirmNo(), true, null, getActionContext() );
                // Closing is left to the completion, and the results captured above stay in place
                // for the getters.
                dialog.open( new CheckoutCommitCompletion( this) );

                return;
            }
        }

        // Reached for the existing-branch and commit options, and for a new name when no local
        // branch has that name.
        super.onOk();
    }

    public RefName getSelectedLocalBranch()
    {
        return selectedLocalBranch;
    }

    public String getNewBranchName()
    {
        return newName;
    }

    /**
     * True only when the user agreed, during the last OK, to overwrite an existing local branch.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    public RefName getSelectedRemoteBranch()
    {
        return selectedRemoteBranch;
    }

    /**
     * Enables each field only while its radio is selected. The tracking checkbox and the remote
     * combo follow the new-branch radio, and the commit radio has no fields of its own.
     */
    final void updateEnabled()
    {
        if (existingCombo != null && existingRadio != null )
            existingCombo.setEnabled( existingRadio.isSelected() );

        boolean selected = newBranchRadio.isSelected();
        newBranchName.setEnabled( selected );
        if ( trackCheckbox != null )
            trackCheckbox.setEnabled( selected );
        if ( remoteCombo != null )
            remoteCombo.setEnabled( selected );
    }

    /**
     * Binds the radios, the existing combo and the name field for validation; the tracking
     * checkbox and remote combo are not bound, so validate never receives their events.
     */
    private void registerControls( FieldBinder binder )
    {
        if ( existingRadio != null )
            binder.bind( existingRadio, this );
        binder.bind( newBranchRadio, this );
        binder.bind( commitRadio, this );
        if ( existingCombo != null )
            binder.bind( existingCombo, this );
        binder.bind( newBranchName, this );
    }

    /**
     * Refills the name from the selected remote branch unless the user has changed it. For
     * example, after 'feature' was suggested and the user typed 'feat-x', picking another remote
     * keeps 'feat-x'; if the field still reads 'feature', it is replaced by the new sanitized
     * name. It reads remoteCombo, so it can run only when there are remote branches.
     */
    final void suggestNewBranchName()
    {
        // keep a name the user has typed in
        String lastName = newBranchName.getText();
        if ( lastName != null && lastSuggestedName != null &&
             !ObjectUtil.equal( lastName, lastSuggestedName) )
        {
            return;
        }

        RefName selectedRef = (RefName)remoteCombo.getSelectedItem();
        // Remembered so the next call can tell an untouched suggestion from a typed name.
        lastSuggestedName = repository.sanitize( selectedRef.getShortName() );
        newBranchName.setText( lastSuggestedName );
    }

    // Closes the dialog without asking again about an existing branch.
    void superOnConfirm()
    {
        super.onOk();
    }


    private final List localBranches;

    private final List remoteBranches;

    private final ViewContext repository;

    /**
     * Package-visible fields are read by the listener classes.
     */
    BranchComboBox existingCombo;
    private RadioButton existingRadio;
    RadioButton newBranchRadio;
    TextField newBranchName;
    private BranchComboBox remoteCombo;
    CheckBox trackCheckbox;
    RadioButton commitRadio;

    /**
     * The last name put into the field by suggestNewBranchName; it is null until the first
     * suggestion.
     */
    private String lastSuggestedName;

    /**
     * Package-visible so CheckoutCommitCompletion can set it.
     */
    boolean confirmed;

    private RefName selectedLocalBranch;

    private String newName;

    private RefName selectedRemoteBranch;
}
