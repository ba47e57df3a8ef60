/*
 * Task that runs once password access is granted. It stores the panel's current token text in the
 * password store, then authorizes the credential with a LoginCompletionTask that later runs the
 * saved completion.
 */
package norterex;

class LoginCheckTask extends AbstractTask {

	final PasswordStore store;
	final CredentialSource credential;
	final Runnable completion;
	final GitLabConfigPanel panel;
	
	LoginCheckTask(GitLabConfigPanel panel, PasswordStore store, CredentialSource credential, Runnable completion) {
		this.panel = panel;
		this.store = store;
		this.credential = credential;
		this.completion = completion;
	}

	@Override
	public void execute() {
		store.setPassword(panel.tokenField.getText());
		store.authorize(credential, new LoginCompletionTask(this));
	}
}
