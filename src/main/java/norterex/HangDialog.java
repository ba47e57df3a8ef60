/*
 * Dialog shown when a watched process stops producing output, naming its command line and offering
 * Exit Process (OK) or Wait (Cancel). The body stacks a heading label, a row holding the command
 * text and a wrapped explanation prefixed by the optional message. closeDialog lets other code
 * dismiss it without a button press.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

class HangDialog extends AbstractDialog {
	private final String command;
	private final String message;

	public HangDialog(String command, @NotNull ActionContext context, String message) {
		super(0x860, context);
		this.command = command;
		this.message = message;

		setTitle("Process Not Responding");
		getOkButton().setText("Exit Process");
		getCancelButton().setText("Wait");
	}

	@Override protected Control createControl(@NotNull Composite parent) {
		Composite panel = WindowSupport.createComposite(parent);

		GridLayoutHelper l = GridLayoutHelper.create(panel);
		l.setWidthHint(600);
		l.nextRow();
		l.endRow();
		l.nextRow();
		l.endRow();

		l.nextRow();
		l.add(LabelFactory.createLabel(AppInfo.getTitle() + " is waiting for the following process to finish.", SwtThreads.getResources().getDefaultFont(), panel), 0, 0);

		FieldRow r = FieldRow.create(null, command, panel);
		r.getControl().setSelection(0);
		l.add(r.getControl(), 2, 0);

		StringBuilder text = new StringBuilder();
		// A null message leaves the explanation without a prefix; a non-null one is joined with no
		// separator, so the caller must end it with its own line breaks, as SshAwareHangDetector
		// does.
		if (message != null) {
			text.append(message);
		}
		text.append("If you think the process is hanging, click the Exit Process button, otherwise Wait.");
		l.add(LabelFactory.createWrapped(text.toString(), SwtThreads.getResources().getSystemFont(), 400, panel), 4, 0);

		return panel;
	}

	public void closeDialog() {
		onClose(-1);
	}
}
