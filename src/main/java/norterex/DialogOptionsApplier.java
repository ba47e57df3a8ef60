/*
 * Wraps a DialogCustomizer's output in the styling that DialogOptions asks for. It sets bold or
 * italic and color on the MarkdownWriter, lets the customizer write, and then resets the writer's
 * color, bold and italic.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;

public class DialogOptionsApplier {

    public static void apply(DialogCustomizer customizer, DialogOptions options, MarkdownWriter writer) {
        if (customizer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // Bold takes priority: when both flags are set, only bold is applied.
            if (options.isBold()) {
                writer.setBold(true);
            } else if (options.isItalic()) {
                writer.setItalic(true);
            }

            // The color is always orange; the option only switches it on.
            if (options.hasColor()) {
                writer.setColor(RgbColor.ORANGE);
            }

            customizer.customize(writer);
            // The styles are reset after the customizer writes, so later output on the same writer
            // starts unstyled.
            writer.setColor((RgbColor)null);
            writer.setBold(false);
            writer.setItalic(false);
        }
    }
}
