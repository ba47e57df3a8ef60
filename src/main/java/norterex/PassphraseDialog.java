/*
 * Base for a dialog that asks for the master password and closes on OK only when the subclass's
 * checkPassphrase accepts the text. The password field is built in createControl and read later in
 * validate and onOk, so both depend on the control having been created first. The optional string
 * becomes the OK button's description. After an accepted OK, getEnteredText returns the accepted
 * text.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class PassphraseDialog extends AbstractDialog implements CommitValidator {

   private final PassphraseEntryHandler handler;
   private final String tooltip;
   private PasswordField passwordField;
   private String entered;

   protected abstract boolean checkPassphrase( final String string );

   /**
    * The string is optional and is used only as the OK button's description; the context must be
    * non-null.
    */
   protected PassphraseDialog( @Nullable final String string, @NotNull final ActionContext context )
   {
      super( 0x10870, "Enter the master password", "A stored password or passphrase has been requested from the password store.", DialogImages.getPasswordIcon(), context );
      this.handler = new PassphraseEntryHandler( this );
      if ( context == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      this.tooltip = string;
      setTitle( PasswordStrings.getPasswordsName() );
   }

   @Override
   public void validate( @NotNull final CommandEvent commandEvent ) throws InvalidFileException
   {
      if ( commandEvent == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // The event must come from this dialog's own field, which Preconditions.check asserts before
      // the text is read.
      Preconditions.check( commandEvent == this.passwordField );
      final String entered = this.passwordField.getText();
      // A rejected passphrase reaches the caller of validate as an InvalidFileException.
      if ( !this.checkPassphrase( entered ) )
      {
         throw new InvalidFileException();
      }
   }

   @NotNull
   @Override
   protected Control createControl( @NotNull final Composite parent )
   {
      if ( parent == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      final Composite result = WindowSupport.createComposite( parent );
      passwordField = new PasswordField( "Master Password", result );
      GridLayoutHelper.layout( passwordField );
      assert result != null;
      return result;
   }

   @Override
   protected void createButtons( @NotNull final LayoutBuilder bar )
   {
      if ( bar == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      super.createButtons( bar );
      if ( this.tooltip != null )
      {
         getOkButton().setDescription( this.tooltip );
      }
   }

   @Override
   protected void onOk()
   {
      this.entered = passwordField.getText();
      // On rejection, the field is emptied and the entry handler is reset. super.onOk is skipped,
      // so the dialog stays open for another try.
      if ( !this.checkPassphrase( this.entered ) )
      {
         passwordField.setText( (String)null );
         passwordField.clear();
         this.handler.reset();
         return;
      }
      super.onOk();
   }

   @NotNull
   public String getEnteredText()
   {
      // Valid only after onOk has stored a value; before that, entered is null and the assertion
      // fails when assertions are enabled.
      final String result = this.entered;
      assert result != null;
      return result;
   }
}
