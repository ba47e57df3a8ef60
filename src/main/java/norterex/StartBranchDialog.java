/*
 * Base dialog for naming and starting a new git-flow branch. createControl builds the controls,
 * attaches a filter and binds the name field to validate, which checks the typed name and shows
 * the resulting full branch name. On OK the name is stored in enteredName. createOperation wraps
 * the dialog in a BranchStartOperation, which later calls the subclass's startOperation.
 * Subclasses extend the build, filter and layout hooks, which run in that order inside
 * createControl.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import lombok.SneakyThrows;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

abstract class StartBranchDialog
    extends AbstractDialog
    implements CommitValidator
{
  private final String displayName;
  private final String fallbackName;
  private final String kindName;
  /**
   * Shared with BranchStartOperation; when its value is set, that value prefills the name field
   * instead of fallbackName.
   */
  final NodeHolder nameHolder;
  private final String prefix;
  /**
   * Names rejected by validate as already taken.
   */
  private final Set existingNames;
  private final Condition2 condition;
  private TextField nameField;
  private Label resultLabel;
  /**
   * Assigned only in onOk, so it stays null until the dialog is confirmed.
   */
  protected String enteredName;

  protected abstract void startOperation( @NotNull GitFlowTasks tasks, @NotNull ExecutionContext context,
      @NotNull OutputListener outputListener )
      throws ProcessException;

  protected StartBranchDialog(String prefix, Set existingNames, NodeHolder nameHolder, String fallbackName, String subject,
      String kindName, String caption, Image icon, Condition2 condition, WindowSettings constants, ActionContext actionContext )
  {
    super( 268437616, "Start a new " + kindName, caption, icon, actionContext );
    this.prefix = prefix;
    this.existingNames = existingNames;
    this.nameHolder = nameHolder;
    this.fallbackName = fallbackName;
    this.displayName = subject;
    this.kindName = kindName;
    this.condition = condition;
    // The size is looked up under kindName plus ".start", such as "support.start", with 500 as the
    // fallback.
    setSize( constants.getSize( this.kindName + ".start", 500 ) );
    setTitle( "Start " + this.displayName );
    getOkButton().setText("Start");
  }

  @NotNull
  @Override
  protected final Control createControl( @NotNull Composite parent )
  {
    final Composite composite = WindowSupport.createComposite( parent );
    // buildControls must run first, since bindNameField and the binder both use the nameField it
    // creates.
    buildControls( composite );
    final AccountFilter nameFilter = AccountFilter.all();
    bindNameField( nameFilter );
    getBinder().bind( nameField, this );
    layoutControls( GridLayoutHelper.create( composite ) );
    return composite;
  }

  @SneakyThrows
  @Override
  public final void validate( @NotNull CommandEvent event )
  {
    try {
      final String name = nameField.getTextOrNull();
      // An empty field fails with no message.
      if( name == null )
      {
        throw new InvalidFileException();
      }
      // The duplicate check uses the bare name, before the prefix is added.
      if( existingNames.contains( name ) )
      {
        throw new InvalidFileException( "A " + this.kindName + " with this name already exists. Choose a different name." );
      }
      // With a prefix of "support/" and the name "1.x", the name checked by RefNameValidator and
      // shown in the label is "support/1.x".
      final String fullName = prefix + name;
      final String error = RefNameValidator.check( fullName );
      if( error != null )
      {
        throw new InvalidFileException( "Invalid " + this.kindName + " name: " + error );
      }
      resultLabel.setText( "Resulting Branch: " + fullName );
    }
    catch( InvalidFileException e )
    {
      // Any failure clears the label before rethrowing, so the label does not keep a previous
      // result.
      resultLabel.setText( "" );
      throw e;
    }
  }

  @Override
  protected void onOk()
  {
    enteredName = nameField.getText();
    super.onOk();
  }

  public final AbstractGitFlowOperation createOperation( BranchContext repository, GitFlowConfig config )
  {
    // The dialog itself is handed to the operation, which later reads enteredName and calls
    // startOperation.
    return new BranchStartOperation( this, repository, config, condition );
  }

  protected void buildControls( Composite parent )
  {
    nameField = new TextField( displayName + " Name", false, parent );
    // Prefills with the holder's value when it is set, else with fallbackName.
    nameField.setText( defaultName() );
    resultLabel = WindowSupport.createLabel( parent );
    resultLabel.setFont( SwtThreads.getResources().getDefaultFont() );
  }

  protected void bindNameField( AccountFilter filter )
  {
    nameField.addFilter( filter );
  }

  protected void layoutControls( GridLayoutHelper layout )
  {
    layout.beginGrid();
    layout.addGap();
    layout.beginColumns();
    layout.add( nameField, layout.currentColumn(), 0 );
    layout.endRow();
    layout.add( resultLabel, layout.currentColumn(), 2 );
  }

  private String defaultName()
  {
    final String value = (String)nameHolder.get();
    return value != null ? value : fallbackName;
  }
}
