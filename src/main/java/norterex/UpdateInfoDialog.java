/*
 * Builds and runs a modal SWT dialog. show fills the fields from the proxy settings, spins its own
 * event loop until the shell is disposed, and then passes the result to the option. The OK handler
 * saves host, port and user first. Only when that succeeds does it mark the result OK; a typed
 * password then goes to the HTTP settings adapter with shell::close as its callback, so the dialog
 * closes only when that callback is run.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal dialog for the connection through which update and licence information is fetched: the
 * HTTP proxy's host, port and user, and the proxy password kept by the HTTP settings.
 */
final class UpdateInfoDialog {
    @NotNull
    private final String title;
    @NotNull
    private final ProxySettings proxySettings;
    @NotNull
    private final HttpSettings httpSettings;
    @Nullable
    private final ActionContext context;
    /**
     * Stays CANCELLED unless the OK handler's save succeeds, so closing through Cancel or the
     * window's close box reports CANCELLED.
     */
    private int result = Dialogs.CANCELLED;

    UpdateInfoDialog(@NotNull String title, @NotNull ProxySettings proxySettings, @NotNull HttpSettingsSource httpSettingsSource, @Nullable ActionContext context) {
        this.title = title;
        this.proxySettings = proxySettings;
        this.httpSettings = httpSettingsSource.createAdapter(context);
        this.context = context;
    }

    /**
     * Opens the dialog, waits until it is closed and hands {@link Dialogs#OK} or
     * {@link Dialogs#CANCELLED} to the option.
     */
    void show(@NotNull DialogOption option) {
        final Shell parent = context != null ? context.getShell() : null;
        final Display display = parent != null ? parent.getDisplay() : Display.getCurrent();
        // Without a context the dialog has no parent shell and uses the current display, so show
        // must run on the SWT thread.
        final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title + " - Connection");
        shell.setLayout(new GridLayout(2, false));

        final Text host = field(shell, "Proxy host:", proxySettings.getHost(), SWT.NONE);
        // A port of zero or below shows as an empty field, and parsePort turns an empty field back
        // into 0.
        final Text port = field(shell, "Proxy port:", proxySettings.getPort() > 0 ? String.valueOf(proxySettings.getPort()) : "", SWT.NONE);
        final Text user = field(shell, "Proxy user:", proxySettings.getUser(), SWT.NONE);
        // The password field starts empty, and it is left out when the HTTP settings report that
        // they are not available.
        final Text password = httpSettings.isAvailable() ? field(shell, "Proxy password:", null, SWT.PASSWORD) : null;

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        buttons.setLayout(new GridLayout(2, true));
        final Button ok = new Button(buttons, SWT.PUSH);
        ok.setText("OK");
        final Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText("Cancel");
        shell.setDefaultButton(ok);

        ok.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    proxySettings.set(host.getText().trim(), parsePort(port.getText()), user.getText().trim());
                } catch (IOException ex) {
                    Dialogs.showError(title, "Could not save the proxy settings.", ex.getMessage(), false, context);
                    // After a save failure the dialog stays open, so the user can correct the
                    // values.
                    return;
                }
                result = Dialogs.OK;
                if (password != null && !password.getText().isEmpty()) {
                    httpSettings.setPassword(password.getText(), shell::close);
                } else {
                    shell.close();
                }
            }
        });
        cancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
        });

        shell.pack();
        shell.open();
        // This is a nested event loop: show returns only after the shell is disposed, however it
        // was closed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        option.onResult(result);
    }

    @NotNull
    private static Text field(@NotNull Shell shell, @NotNull String label, @Nullable String value, int style) {
        new Label(shell, SWT.NONE).setText(label);
        final Text text = new Text(shell, SWT.BORDER | style);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Gives every field the same preferred width when pack sizes the shell, even when the
        // field starts empty.
        data.widthHint = 240;
        text.setLayoutData(data);
        text.setText(value != null ? value : "");
        return text;
    }

    private static int parsePort(@NotNull String text) {
        try {
            // Example: " 8080 " gives 8080; "", "abc" or a number outside the int range give 0;
            // "-1" passes through as -1.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
