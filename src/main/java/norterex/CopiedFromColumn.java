/*
 * Left-aligned table column titled "Copied from" that shows the path string of each FileChange's
 * file state, or null when the state has no path. The Object-typed getItemText and renderCell
 * overrides cast their argument to FileChange and delegate to the typed methods, so any other item
 * type fails with ClassCastException.
 */
package norterex;

import com.miratra.core.gui.ColumnAlignment;
import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

/**
       * Column that shows the path a file was copied from.
       */
      public final class CopiedFromColumn extends ItemRendererBase {

          public CopiedFromColumn() {
              super("Copied from");

              setAlignment(ColumnAlignment.LEFT);
          }

          protected String getText(@NotNull FileChange item) {
              if (item == null) {
                  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
              }
              FilePath copiedFrom = item.getFileState().getPath();
              return copiedFrom != null ? copiedFrom.getPath() : null;
          }

          protected void renderCell(@NotNull FileChange item, @NotNull MarkdownWriter writer) {
              if (item == null) {
                  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
              }
              if (writer == null) {
                  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
              }
              // Writes the same text getText returns, which may be null.
              writer.write(getText(item));
          }

          @Override
          protected String getItemText(Object item) {
              return getText((FileChange) item);
          }

          @Override
          protected void renderCell(Object item, MarkdownWriter writer) {
              renderCell((FileChange) item, writer);
          }

      }
