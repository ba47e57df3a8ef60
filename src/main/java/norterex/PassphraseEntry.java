/*
 * Password store entry identified by an integer id, holding an optional passphrase text and a
 * stored flag. Having text makes the entry encrypted, and the flag reports whether a master
 * password is set. Authorization and access requests must run on the SWT thread and go through the
 * listener's onStore with a callback that updates this entry. hasAccess must run off the SWT
 * thread and asks the listener's onCheck directly. When stored is true but the text is null, a
 * successful listener answer in requestAccess or hasAccess resets the flag.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PassphraseEntry implements PasswordStore {

   private static final Logger2 logger = LoggerFactory.getLogger( "sc.password" );
   private final PassphraseListener callbackStore;
   private final int id;
   /**
    * Null means no passphrase is held; isEncrypted and the stored-but-empty checks below rely on
    * this.
    */
   private String text;
   /**
    * Package-visible so that StoreSuccessCallback can set it after a successful store.
    */
   boolean stored;

   public PassphraseEntry( final int keyPrefix, final boolean value, @NotNull final PassphraseListener listener )
   {
      if ( listener == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
      }
      this.id = keyPrefix;
      this.stored = value;
      this.callbackStore = listener;
   }

   @Override
   public boolean isMasterPasswordSet()
   {
      return this.stored;
   }

   @Override
   public boolean isEncrypted()
   {
      return this.text != null;
   }

   @NotNull
   @Override
   public String getPassword()
   {
      final String result = Strings.normalize( this.text );
      assert result != null;
      return result;
   }

   @Override
   public void setPassword( @Nullable final String value )
   {
      // Setting any value, null included, clears stored; the entry is marked stored again only
      // after a later authorize completes.
      this.text = value;
      this.stored = false;
   }

   @Override
   public void authorize( @NotNull final CredentialSource value, @NotNull final AccessCallback callback )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( callback == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      SwtThreads.checkSwtThread();
      // The flag is set only when the listener reports completion through StoreSuccessCallback. On
      // failure, the caller's callback hears of it only if it is a CompletionCallback.
      this.callbackStore.onStore( value, new StoreSuccessCallback( this, callback ) );
   }

   @Override
   public boolean canAccess( @NotNull final CredentialSource value )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( !this.callbackStore.onCheck( value ) )
      {
         return false;
      }
      // A passed check marks the entry stored as a side effect.
      this.stored = true;
      return true;
   }

   @Override
   public void requestAccess( @NotNull final CredentialSource value, @NotNull final AccessCallback callback )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( callback == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      SwtThreads.checkSwtThread();
      // Only the stored-but-no-text state needs the listener. For example, stored true with text
      // null goes to onStore, and every other combination proceeds at once.
      if ( this.stored && this.text == null )
      {
         this.callbackStore.onStore( value, new ResetFailureCallback( this, callback ) );
      }
      else
      {
         callback.proceed();
      }
   }

   @Override
   public boolean hasAccess( @NotNull final CredentialSource value )
   {
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // Unlike requestAccess, this path must run off the SWT thread and gives its answer
      // synchronously.
      SwtThreads.checkNotSwtThread();
      if ( this.stored && this.text == null )
      {
         if ( !this.callbackStore.onCheck( value ) )
         {
            return false;
         }
         // After a passed check the text is still null, so the stored flag is reset here.
         this.clearIfEmpty();
      }
      return true;
   }

   @Override
   public String toString()
   {
      // Prints only whether text is present, never the text itself, for example "7
      // (stored=true;text=false)".
      return this.id + " (stored=" + this.stored + ";text=" + ( this.text != null ) + ")";
   }

   public int getId()
   {
      return this.id;
   }

   public String getRawText()
   {
      return this.text;
   }

   /**
    * Sets the text without touching stored, unlike setPassword.
    */
   public void setRawText( final String string )
   {
      this.text = string;
   }

   public void setStored( final boolean value )
   {
      this.stored = value;
   }

   final void clearIfEmpty()
   {
      if ( this.stored && this.text == null )
      {
         logger.debug( "Passphrase " + this.id + " is stored, but phrase is null, going to reset 'stored' flag now." );
         this.stored = false;
      }
   }
}
