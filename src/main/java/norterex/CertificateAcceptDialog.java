/*
 * Builds a dialog showing two caller-supplied texts, the server path and the certificate's MD5 and
 * SHA fingerprints, and offering Accept and Reject buttons. The constructor only stores its inputs
 * and sets the help topic. The widgets are built later, when populate runs on the given shell, and
 * DialogLayouts then combines the info panel with the button bar. The single flag rejectByDefault
 * controls two things at once: which button is the default, and which message icon is shown.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.TextFields;
import com.miratra.core.gui.WindowSupport;

final class CertificateAcceptDialog extends DialogBase {
	private final String firstValue;
	private final String secondValue;
	/**
	 * When true, Reject is the default button and the warning icon is shown; when false, Accept is
	 * the default and the error icon is used.
	 */
	private final boolean rejectByDefault;
	private final DirectoryPath server;
	private final CertificateIdentity certificate;

	public CertificateAcceptDialog(
			String firstValue,
			String secondValue,
			boolean rejectByDefault,
			@NotNull DirectoryPath server,
			@NotNull CertificateIdentity certificate,
			@NotNull ActionContext context) {
		super(2160, context);

		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.rejectByDefault = rejectByDefault;
		this.server = server;
		this.certificate = certificate;

		// The dialog shares the help topic that SvnAuthenticationRealm reports rather than
		// defining its own.
		setHelpTopic(SvnAuthenticationRealm.getHelpTopic());
	}

	@Override
	protected void populate(@NotNull Shell shell) {
		Composite page = WindowSupport.createComposite(shell);

		// The info panel is created before the buttons; both are children of the same page
		// composite.
		DialogLayouts.layout(createInfoPanel(page), createButtons(page), page);
	}

	private Control createButtons(Composite page) {
		LayoutBuilder builder = new LayoutBuilder(page);
		// The two buttons differ only in label, icon and the code handed to DialogButtonAction.
		Button accept = builder.addButton(new DialogButtonAction(this, "Accept", 2), Icons.ACCEPT);
		Button reject = builder.addButton(new DialogButtonAction(this, "Reject", -1), Icons.REJECT);

		// Both buttons are added before apply is called, so the group holds the complete pair when
		// it is applied.
		AccountFilter group = AccountFilter.create();
		group.add(accept);
		group.add(reject);
		group.apply();
		// With rejectByDefault true, triggering the default action picks Reject instead of Accept.
		setDefaultButton(rejectByDefault ? reject : accept);

		return builder.build();
	}

	private Composite createInfoPanel(Composite page) {
		Composite panel = WindowSupport.createComposite(page);
		FieldRow serverRow = FieldRow.create("Server", panel);
		serverRow.setValue(server.toString());

		FieldRow md5Row = FieldRow.create("MD5 fingerprint", panel);
		md5Row.setValue(certificate.getMd5Fingerprint());

		FieldRow shaRow = FieldRow.create("SHA fingerprint", panel);
		shaRow.setValue(certificate.getShaFingerprint());

		GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.startGrid();
		layout.setColumnSpacing();
		layout.setVerticalSpacing();

		// All grid advances run before the first place call.
		layout.nextRow();
		layout.nextCell();
		layout.nextRow();
		layout.nextCell();
		layout.nextRow();
		layout.nextCell();
		layout.nextRow();
		// Each field row places its label and its value with the same first argument and second
		// arguments 0 and 1; the three rows use 2, 4 and 6 as first argument.
		layout.place(serverRow.getLabel(), 2, 0);
		layout.place(serverRow, 2, 1);
		layout.place(md5Row.getLabel(), 4, 0);
		layout.place(md5Row, 4, 1);
		layout.place(shaRow.getLabel(), 6, 0);
		layout.place(shaRow, 6, 1);
		layout.place(createInputPanel(panel), 0, 0, 1, 3);

		return panel;
	}

	private Composite createInputPanel(Composite panel) {
		Composite inputPanel = WindowSupport.createComposite(panel);
		Control warningIcon = (rejectByDefault ? MessageIcons.WARNING : MessageIcons.ERROR).create(inputPanel);
		// Both text fields share this width of 500.
		int fieldWidth = 500;
		// The first text uses the default font and the second the resources' fixed font.
		Control firstField = TextFields.create(firstValue, com.miratra.core.gui.SwtThreads.getResources().getDefaultFont(), fieldWidth, inputPanel);
		Control secondField = TextFields.create(secondValue, com.miratra.core.gui.SwtThreads.getResources().getFixedFont(), fieldWidth, inputPanel);

		GridLayoutHelper grid = GridLayoutHelper.create(inputPanel);
		grid.startGrid();
		grid.setSpacing();
		grid.setVerticalSpacing();
		grid.nextRow();
		grid.nextCell();
		grid.fillCell();
		grid.place(warningIcon, 0, 0, 3, 1, true, true, false, true);
		grid.place(firstField, 0, 2);
		grid.place(secondField, 2, 2);
		return inputPanel;
	}
}
