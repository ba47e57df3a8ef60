/*
 * Text holder: getText reads the text, and apply writes text to a JobNode.
 */
package norterex;

public interface ReviewTextSource
{

	public abstract String getText();

	public abstract void apply(JobNode node, String text);

}
