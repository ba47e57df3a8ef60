/*
 * Supplies graph colors: a background color for each ref label type, a default color used for the
 * head arrow, and a phase badge for each commit row. Colors exist only between setDevice and
 * dispose, and setDevice must run first because dispose and getRefColor use the fields it fills.
 * getLabelBadge reads only the row's log entry and does not depend on the colors.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

final class RefColorPalette implements NodeStyle, ColorPalette {

          private Color branchLocalColor;
          private Color tagGlobalColor;
          private Color bookmarkColor;
          private Color branchColor;
          private Color branchClosedColor;
          private Color headArrowColor;

          public RefColorPalette() {
          }

          @Override
          public void setDevice(Device device) {
              // Each call creates six new colors for the given device, one per ref style plus the
              // head arrow.
              this.branchColor = DefaultGraphColors.createColor(device, 0xD9, 0xFF, 0xD9, "branch");
              this.branchClosedColor = DefaultGraphColors.createColor(device, 0xBB, 0xFF, 0xBB, "branchClosed");
              this.branchLocalColor = DefaultGraphColors.createColor(device, 0xFF, 0xD7, 0xC1, "tagLocal");
              this.tagGlobalColor = DefaultGraphColors.createColor(device, 0xFF, 0xF1, 0xBF, "tagGlobal");
              this.bookmarkColor = DefaultGraphColors.createColor(device, 0xBB, 0xE7, 0xFF, "bookmark");
              this.headArrowColor = DefaultGraphColors.createColor(device, 0x40, 0x80, 0x40, "headArrow");
          }

          @Override
          public void dispose() {
              // Disposes every color created by setDevice; each field must be set, so dispose
              // without a prior setDevice ends in NullPointerException.
              branchColor.dispose();
              branchClosedColor.dispose();
              branchLocalColor.dispose();
              tagGlobalColor.dispose();
              bookmarkColor.dispose();
              headArrowColor.dispose();
          }

          @Override
          public Color getRefColor(NodeView view) {
              // The view must be a RefEntry; any other view fails the cast.
              RefEntry ref = (RefEntry) view;
              RefType type = ref.getType();

              // tag_local uses the color created under the name tagLocal, held in
              // branchLocalColor.
              if (type == RefType.tag_local) {
                  return branchLocalColor;
              }
              if (type == RefType.tag_global) {
                  return tagGlobalColor;
              }
              if (type == RefType.bookmark) {
                  return bookmarkColor;
              }
              if (type == RefType.branch_closed) {
                  return branchClosedColor;
              }
              // Only branch and head remain; any other type fails this precondition, and both
              // share the branch color.
              Preconditions.assertTrue(type == RefType.branch || type == RefType.head);
              return branchColor;
          }

          @Override
          public Color getDefaultColor() {
              return headArrowColor;
          }

          public Item getLabelBadge(@NotNull CommitRow row) {
              if (row == null) {
                  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
              }
              // Rows without a log entry get no badge.
              HgLogEntry entry = row.getLogEntry();
              if (entry == null) {
                  Item item = Item.NONE;
                  if (item == null) {
                      throw new IllegalStateException(String.format("@NotNull method must not return null"));
                  }
                  return item;
              }

              // Only secret and draft phases get a badge; any other phase maps to Item.NONE.
              CommitDetails details = entry.getChangesetPhase();
              if (details == CommitDetails.SECRET) {
                  Item item = Item.SECRET;
                  if (item == null) {
                      throw new IllegalStateException(String.format("@NotNull method must not return null"));
                  }
                  return item;
              }
              if (details == CommitDetails.DRAFT) {
                  Item item = Item.DRAFT;
                  if (item == null) {
                      throw new IllegalStateException(String.format("@NotNull method must not return null"));
                  }
                  return item;
              }

              Item item = Item.NONE;
              if (item == null) {
                  throw new IllegalStateException(String.format("@NotNull method must not return null"));
              }
              return item;
          }

          /**
           * The row must be a CommitRow.
           */
          @Override
          public Item styleForItem(RefModel row) {
              return getLabelBadge((CommitRow) row);
          }

      }
