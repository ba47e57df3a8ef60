/*
 * Activation check tied to the review license: isActive asks the license on every call whether
 * reviews are enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LicenseChecker implements Activatable {

   private final ReviewLicense license;
   private final LicenseState store;

   public LicenseChecker( @NotNull final ReviewLicense license, @NotNull final LicenseState event )
   {
      // Both arguments are checked for null before either is stored, so the constructor either
      // fails or leaves both fields set.
      if ( license == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( event == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      this.license = license;
      this.store = event;
   }

   @Override
   public boolean isActive()
   {
      return license.areReviewsEnabled();
   }
}
