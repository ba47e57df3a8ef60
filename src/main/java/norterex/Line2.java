package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the configured date formats, and the formatter that decides which of a date's forms
 * a view shows.
 */
public interface Line2 {
   /**
    * The date formats as currently configured.
    */
   @NotNull
   DateFormats getConfig();

   /**
    * The formatter that picks the form in which a date is shown.
    */
   @NotNull
   ProjectFolderFiller getSettings();
}
