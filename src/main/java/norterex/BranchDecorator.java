/*
 * Base for branch decorations, which write text to a MarkdownWriter and add items for a line. The
 * shared renderPrefix writes the info prefix in orange and then resets the color to null.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;
import java.util.List;

public abstract class BranchDecorator {
    /**
     * Read once at class load from config key "branch.infoPrefix", with the default "(!) ".
     */
    private static final String PREFIX = ConfigReader.getString("branch.infoPrefix", "(!) ");
    
    public abstract void appendText(MarkdownWriter writer);
    
    public abstract void addItems(List items, Line2 line);
    
    public static void renderPrefix(MarkdownWriter writer) {
        if(writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            writer.setColor(RgbColor.ORANGE);
            writer.write(PREFIX);
            writer.setColor((RgbColor)null);
        }
    }
}
