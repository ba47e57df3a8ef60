/*
 * Fixed set of file statuses, each pairing a display name with three icons fetched once, when the
 * class initializes, from the plugin's icon provider. fromState maps a FileTrackingStatus and
 * conflict count to one of these instances, and getIcon picks the icon variant for a selection and
 * conflict flag. The constructor is private, so only these seven instances exist and identity
 * comparison is enough.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;

/**
       * Flag that determines the state of a file in the file system.
       */
      public final class FileStatus {

          public static final FileStatus conflict = new FileStatus("conflict", StatusIconKind.CONFLICT);
          public static final FileStatus normal = new FileStatus("normal", StatusIconKind.FIRST);
          private static final FileStatus modified = new FileStatus("modified", StatusIconKind.MODIFIED);
          public static final FileStatus ignored = new FileStatus("ignored", StatusIconKind.IGNORED);
          public static final FileStatus merge = new FileStatus("merge", StatusIconKind.MERGE);
          public static final FileStatus missing = new FileStatus("missing", StatusIconKind.MISSING);
          public static final FileStatus unversioned = new FileStatus("unversioned", StatusIconKind.SECOND);

          private final PaintedIcon normalIcon;
          private final PaintedIcon selectedIcon;
          private final PaintedIcon conflictIcon;
          private final String name;

          @NotNull
          public static FileStatus fromState(@NotNull FileTrackingStatus state, int conflictCount) {

              // A tracked file maps to normal with zero conflicts and to modified otherwise; e.g.
              // TRACKED with count 2 gives modified.
              if (state == FileTrackingStatus.TRACKED) {
                  if (conflictCount == 0) {
                      return normal;
                  }
                  return modified;
              }
              if (state == FileTrackingStatus.UNTRACKED) {
                  return unversioned;
              }
              if (state == FileTrackingStatus.MISSING) {
                  return missing;
              }
              if (state == FileTrackingStatus.IGNORED) {
                  return ignored;
              }

              // Any other state, including null, is rejected with ConfigurationException; conflict
              // and merge are never returned here.
              throw new ConfigurationException("unsupported state " + state);
          }

          private FileStatus(@NotNull String name, int spec) {
              this.name = name;
              // Indexes 0, 1 and 2 fill the normal, selected and conflict icons for the same spec.
              normalIcon = HgPluginBase.getIconProvider().getIcon(0, spec);
              selectedIcon = HgPluginBase.getIconProvider().getIcon(1, spec);
              conflictIcon = HgPluginBase.getIconProvider().getIcon(2, spec);
          }

          @Override
          public String toString() {
              return name;
          }

          public PaintedIcon getIcon(boolean selected) {
              return getIcon(selected, false);
          }

          /**
           * The conflict flag wins over selection, so getIcon(true, true) returns the conflict
           * icon.
           */
          public PaintedIcon getIcon(boolean selected, boolean conflict) {
              if (conflict) {
                  return conflictIcon;
              }
              return selected ? selectedIcon : normalIcon;
          }

      }
