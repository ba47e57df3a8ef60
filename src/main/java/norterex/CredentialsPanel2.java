/*
 * A wizard page wrapping a PreviewPanel. createControl builds the panel, then attaches a
 * CredentialsPanelListener and an all-accounts filter. apply either marks the session to skip
 * credentials or hands the session to the editor, and then runs the base apply.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class CredentialsPanel2
	extends WizardPage
{

	final Session2 options;
	private final PreviewPanel editor;
	private final boolean readOnly;

	public CredentialsPanel2(PanelHost context, Session2 options)
	{
		super(MenuLabels.crashReportingTitle(), context);
		this.options = options;
		BuildInfo2 buildInfo = BuildInfo2.getInstance();
		// Read once at construction; in evaluation builds the editor is read-only.
		readOnly = buildInfo.isEvaluation();
		editor = new PreviewPanel("", MenuLabels.crashFootprintHelp(), readOnly);
	}

	@Override
	public String getTitle()
	{
		return MenuLabels.crashReportingConsent();
	}

	@Override
	public Control createControl(Composite parent)
	{
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Control control = editor.create(parent);
		editor.setListener(new CredentialsPanelListener(this));
		editor.setFilter(AccountFilter.all());
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return control;
	}

	@Override
	public void apply()
	{
		if (readOnly) {
			options.setSkipCredentials(true);
		} else {
			editor.setSession(options);
		}
		super.apply();
	}
}
