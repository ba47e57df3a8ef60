/*
 * Runs on the SWT thread to finish a token request. It leaves a disposed dialog untouched;
 * otherwise it restores the cursor and buttons, then either delivers the token and completes the
 * dialog or shows the error.
 */
package norterex;

class TokenResultHandler implements Runnable {
    final String[] tokens;
    final String[] errors;
    final TokenRequestTask task;

    TokenResultHandler(TokenRequestTask task, String[] tokens, String[] errors) {
        this.task = task;
        this.tokens = tokens;
        this.errors = errors;
    }

    @Override
    public void run() {
        if (this.task.shell.isDisposed()) {
            return;
        }
        this.task.shell.setCursor(null);
        this.task.dialog.getOkButton().setEnabled(true);
        this.task.dialog.getCancelButton().setEnabled(true);
        // A token takes precedence over an error; with neither, the dialog simply becomes usable
        // again.
        if (this.tokens[0] != null) {
            this.task.dialog.target.setToken(this.tokens[0]);
            this.task.dialog.finishOk();
        } else if (this.errors[0] != null) {
            this.task.dialog.setMessage(this.errors[0], true);
            this.task.dialog.passwordField.focus();
        }
    }
}
