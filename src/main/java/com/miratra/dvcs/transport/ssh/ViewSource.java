/*
 * Builds a modal confirmation dialog for an ssh login. show only constructs the dialog; populate,
 * an override of DialogBase, fills the shell with a two-column grid of fields above a Log In and a
 * Cancel button. The password itself is never displayed, only whether a non-empty one was given.
 */
package com.miratra.dvcs.transport.ssh;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;

import norterex.ActionContext;
import norterex.Dialog;
import norterex.DialogBase;
import norterex.DialogLayouts;
import norterex.Dialogs;
import norterex.FieldRow;
import norterex.GridLayoutHelper;
import norterex.Icons;
import norterex.LayoutBuilder;
import norterex.DialogButtonAction;

/**
 * The SSH login dialog: shows the server, the user and the way of logging in, and asks whether to
 * log in with them. Log In answers {@link Dialogs#OK}, Cancel {@link Dialogs#CANCELLED}.
 */
final class ViewSource extends DialogBase {
    private final String host;
    private final int port;
    private final String userName;
    @Nullable
    private final String password;
    /**
     * Only changes the text of the Login row; the password row is shown either way.
     */
    private final boolean keyboardInteractive;

    private ViewSource(@NotNull ActionContext owner, @NotNull String host, int port, @NotNull String userName, @Nullable String password, boolean keyboardInteractive) {
        // Application-modal, so the program's other windows are blocked until the user answers.
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, owner);
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.keyboardInteractive = keyboardInteractive;
        setTitle("SSH Login");
    }

    /**
     * The dialog for logging in as userName to host:port; keyboardInteractive tells that the
     * server asks its questions itself instead of taking the password.
     */
    @NotNull
    static Dialog show(@NotNull ActionContext owner, @NotNull String host, int port, @NotNull String userName, @Nullable String password, boolean keyboardInteractive) {
        return new ViewSource(owner, host, port, userName, password, keyboardInteractive);
    }

    @Override
    protected void populate(@NotNull Shell shell) {
        Composite content = WindowSupport.createComposite(shell);
        // The details panel and the buttons are both created inside content before DialogLayouts
        // arranges them.
        DialogLayouts.layout(createDetailsPanel(content), createButtons(content), content);
    }

    private Control createButtons(Composite parent) {
        LayoutBuilder layoutBuilder = new LayoutBuilder(parent);
        Button logInButton = layoutBuilder.addButton(new DialogButtonAction(this, "Log In", Dialogs.OK), Icons.OK);
        layoutBuilder.addButton(new DialogButtonAction(this, "Cancel", Dialogs.CANCELLED), Icons.CANCEL);
        // Log In is the default button, so pressing Enter confirms the login.
        setDefaultButton(logInButton);
        return layoutBuilder.build();
    }

    private Composite createDetailsPanel(Composite parent) {
        Composite content = WindowSupport.createComposite(parent);
        // As in the host key dialog, the default SSH port is left out of the server name.
        FieldRow serverField = FieldRow.create("Server", port == 22 ? host : host + ":" + port, content);
        FieldRow userField = FieldRow.create("User", userName, content);
        FieldRow methodField = FieldRow.create("Login", keyboardInteractive ? "Keyboard-interactive" : "Password", content);
        // A null and an empty password both count as not saved; the password text never reaches
        // the dialog.
        FieldRow passwordField = FieldRow.create("Password", password != null && !password.isEmpty() ? "Saved" : "Not saved", content);

        GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.startGrid();
        layout.setMargins();
        layout.setSpacing();
        // Each field becomes one grid row, with its label in column 0 and the field itself in
        // column 1, in the order server, user, login method, password.
        for (FieldRow field : new FieldRow[] {serverField, userField, methodField, passwordField}) {
            int row = layout.nextRow();
            layout.add(field.getLabel(), row, 0);
            layout.add(field, row, 1);
            layout.endRow();
        }
        return content;
    }
}
