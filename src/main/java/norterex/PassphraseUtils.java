/*
 * Static helpers that move passphrase text between a password field and a store.
 */
package norterex;

public class PassphraseUtils {

   public static String getEnteredText( final PasswordField field )
   {
      return field.getText();
   }

   public static void applyPassphrase( final PasswordField field, final PasswordStore value )
   {
      // A store that holds no text clears the field instead of copying its password.
      if ( !value.isEncrypted() )
      {
         field.setText( (String)null );
         return;
      }
      field.setText( value.getPassword() );
   }

   public static boolean hasPassphrase( final PasswordStore whatever )
   {
      // Null counts as having no passphrase; otherwise, held text or a set master password is
      // enough.
      return whatever != null && ( whatever.isEncrypted() || whatever.isMasterPasswordSet() );
   }
}
