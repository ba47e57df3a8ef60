/*
 * Imports licenses into a LicenseStore and reports the outcome in dialogs. importLicense reads and
 * classifies a chosen file, then shows a message for an expired, not-covered or invalid license.
 * For a valid license it opens LicenseUpdateDialog, whose LicenseUpdateTask passes the second
 * element of the read pair to the completion handler. importLicenseBytes overwrites the store's
 * license file with raw bytes and then runs its handler.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LicenseUpdateChecker implements LicenseFileHandler {

   public LicenseUpdateChecker(LicenseStore licenseStore) {
      if (licenseStore == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.licenseStore = licenseStore;
      }
   }

   /**
    * The installed license file, which the license page offers again; null while none is installed.
    */
   @Override
   public File getLicenseFile() {
      final File licenseFile = this.licenseStore.getLicenseFile();
      // isFile is false for a missing path or a directory, and both cases give null.
      return licenseFile.isFile() ? licenseFile : null;
   }

   @Override
   public void importLicense(File licenseFile, CommandEvent dataSource, String messageTitle, ActionContext messageOwner, CompletionHandler2 completionHandler2
   ) {
      if (licenseFile == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (dataSource == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (messageTitle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (messageOwner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (completionHandler2 == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         // The same source is used both for reading the license and, in the not-covered case, for
         // looking it up again.
         FileSource source = new FileSource(licenseFile);

         try {
            // The first element of the pair is a License, used to decide the license type. The
            // whole pair is later handed to LicenseUpdateTask, which forwards its second element.
            Pair t = this.licenseStore.readLicense(source);
            LicenseType type2 = this.licenseStore.typeOf((License)t.getFirst());
            // The types are checked in order: EXPIRED, NOT_COVERED, INVALID, and then any other
            // type that reports itself valid.
            if (type2 == LicenseType.EXPIRED) {
               LinkButtonRow.create(
                     messageTitle,
                     "Your license file has been expired.",
                     "Please purchase an update license.",
                     LicenseImages.icon(false),
                     "http://www.vendor.example/product/purchase-update",
                     true,
                     messageOwner
                  )
                  .open(DialogOption.OK);
            } else if (type2 == LicenseType.NOT_COVERED) {
               String message = "The free update period for this license does not cover this version.";
               String msg2 = "You may use an older " + AppInfo.getTitle() + " version or purchase an update.";
               // A legacy license found here is treated as not found, so its user gets the plain
               // message without a register link.
               Pair t2 = this.licenseStore.findLicense(source);
               if (t2 != null) {
                  License d = (License)t2.getSecond();
                  if (d.isLegacy()) {
                     t2 = null;
                  }
               }

               // Without encodable license bytes, the else branch shows a plain message dialog
               // instead of a link.
               String encodedLicense = t2 != null ? this.licenseStore.encodeLicense((byte[])t2.getFirst()) : null;
               if (encodedLicense != null) {
                  LicenseTextSource source2 = new UrlCredentials(this.licenseStore);
                  // The register link is the text for key "register", built from the encoded
                  // license.
                  String registerUrl = source2.getText("register", encodedLicense);
                  LinkButtonRow.create(messageTitle, message, msg2, LicenseImages.icon(true), registerUrl, true, messageOwner).open(DialogOption.OK);
               } else {
                  MessageDialog.create(messageTitle, message, msg2, null, false, messageOwner).open(DialogOption.OK);
               }
            } else if (type2 == LicenseType.INVALID) {
               Dialogs.showWarning(
                  messageTitle,
                  "The specified file is no valid " + AppInfo.getTitle() + " license file.",
                  "Please specify the right one.",
                  false,
                  messageOwner
               );
            } else {
               // Any other type that is not valid ends the import silently, with no dialog shown.
               if (!type2.isValid()) {
                  return;
               }

               License d2 = (License)t.getFirst();
               // Whether the license is only a review add-on changes how the update dialog panel
               // is built.
               boolean isReviewOnly = ReviewLicense.isReviewAddOn(d2);
               LicenseUpdateDialog dialog = new LicenseUpdateDialog(d2, isReviewOnly, messageTitle, messageOwner);
               // The completion handler is reached only through the task that the dialog runs, not
               // directly from here.
               dialog.open(new LicenseUpdateTask(this, completionHandler2, t));
            }
         } catch (Exception e) {
            // Any Exception from reading, classifying or showing the dialogs ends in the same
            // generic error dialog, while Errors still propagate.
            Dialogs.showError(messageTitle, LicenseErrors.title(), LicenseErrors.message(), false, messageOwner);
         }
      }
   }

   @Override
   public void importLicenseBytes(final byte[] encodedLicense, String messageTitle, ActionContext messageOwner, Runnable completionHandler) {
      if (messageTitle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (messageOwner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (completionHandler == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // This is the same file that getLicenseFile checks.
         File targetFile = this.licenseStore.getLicenseFile();

         try {
            // Opening the stream truncates any existing file, so a null array leaves the license
            // file empty.
            OutputStream stream = new FileOutputStream(targetFile);
            Throwable failure = null;

            try {
               if (encodedLicense != null) {
                  stream.write(encodedLicense);
               }

               // The handler runs inside the try, before the stream is closed. If it throws, the
               // close is still attempted, and a close failure is added to the handler's exception
               // as suppressed.
               completionHandler.run();
            } catch (Throwable e) {
               failure = e;
               // An IOException from opening, writing or closing reaches the outer catch and shows
               // the error dialog. Any other exception propagates to the caller.
               throw e;
            } finally {
               if (stream != null) {
                  if (failure != null) {
                     try {
                        stream.close();
                     } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                     }
                  } else {
                     stream.close();
                  }
               }
            }
         } catch (IOException e) {
            Dialogs.showError(messageTitle, LicenseImages.errorTitle(), LicenseImages.errorMessage(e.getMessage()), false, messageOwner);
         }
      }
   }

   private final LicenseStore licenseStore;
}
