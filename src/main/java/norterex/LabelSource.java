/*
 * Writes its fixed text into the MarkdownWriter passed to customize; the owning date column is
 * stored but not read here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.MarkdownWriter;

class LabelSource implements DialogCustomizer {
	final String text;
	final CommentDateColumn owner;

	LabelSource(CommentDateColumn dateRenderer, String aText) {
		owner = dateRenderer;
		text = aText;
	}

	@Override
	public void customize(@NotNull MarkdownWriter text) {
		text.write(this.text);
	}
}
