/*
 * Receives the account settings that the action asked its target for and decides the next step.
 * With an empty account name it only shows a warning; otherwise it opens the password dialog using
 * the dependencies held by the action.
 */
package norterex;

class TokenRequestCallback implements AccountSettingsCallback {
    final ApiTokenAction action;

    TokenRequestCallback(ApiTokenAction action) {
        this.action = action;
    }

    @Override
    public void accept(GitHubSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (Strings.isEmpty(settings.getAccount())) {
            Dialogs.showWarning("Generate API Token", "Your GitHub account is required.", "Please first enter your GitHub account before generating the token.", false, this.action.context);
        } else {
            new PasswordDialog(settings, this.action.target, this.action.settingsStore, this.action.session, this.action.hostSettings, this.action.notifier, this.action.httpFactory, this.action.context).open(DialogOption.DEFAULT);
        }
    }
}
