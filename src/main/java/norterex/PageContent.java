/*
 * Contract for a window page: its shell, title, model, visibility and validity, update, close, and
 * acceptance of project items.
 */
package norterex;

public interface PageContent
{
	ActionContext getShell();

	void close();

	void setTitle( final String title );

	boolean isVisible();

	PageModel getModel();

	void update();

	boolean isValid();

	boolean accept( final ProjectItem event );
}
