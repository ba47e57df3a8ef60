/*
 * Notification that renders a license expiry notice as Markdown and handles its single link.
 * createView writes the sentence with the app title and the expiry date from the build info, then
 * a link tagged "download". setMessage opens the build's download URL in the browser, but only
 * when it is handed that tag.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.jetbrains.annotations.NotNull;

class LicenseDialogContent extends Notification {

   final BuildInfo2 license;
   final NorteRexLauncher owner;

   LicenseDialogContent( final NorteRexLauncher owner, final String notificationKey, final String message, final String detailMessage, final NotificationKind altMessage, final NotificationHandle altDetail, final boolean value, final BuildInfo2 buildInfo )
   {
      super( notificationKey, message, detailMessage, altMessage, altDetail, value );
      this.owner = owner;
      this.license = buildInfo;
   }

   @Override
   public void createView( @NotNull final MarkdownWriter writer )
   {
      if ( writer == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      writer.write( "Otherwise for your " );
      writer.writeBold( "Non-Commercial License" );
      writer.write( " this " );
      writer.write( AppInfo.getTitle() );
      writer.write( " version will stop working on " );
      // Formatted as the full month name followed by the day, with no year and no leading zero, in
      // US English whatever the default locale is.
      writer.write( new SimpleDateFormat( "MMMM d", Locale.US ).format( this.license.getExpiryDate( true ) ) );
      writer.write( "." );
      // Two line breaks put the link in its own paragraph below the sentence.
      writer.newLines( 2 );
      writer.writeLink( "Download New Version", "download" );
   }

   @Override
   public void setMessage( @NotNull final String message )
   {
      if ( message == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // Any message other than the download tag is ignored.
      if ( "download".equals( message ) )
      {
         BrowserLauncher.open( this.license.getDownloadUrl() );
      }
   }
}
