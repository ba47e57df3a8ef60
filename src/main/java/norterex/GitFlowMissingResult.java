/*
 * Result handler used when the Git executable passes verification but reports no Git-Flow version;
 * it shows a fixed error dialog that suggests NorteRex's built-in Git-Flow support.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowMissingResult implements ActionHandler
{
  final GitExecutableVerifier verifier;

  GitFlowMissingResult(GitExecutableVerifier verifier)
  {
    this.verifier = verifier;
  }

  public void run(@NotNull ActionContext actionContext)
  {
    Dialogs.showError(
        GitHgTexts.getTitle(),
        "Git-Flow is not present.",
        "The specified Git executable does not support Git-Flow. " +
        "If you don't have Git-Flow installed, " +
        "you should switch to NorteRex's built-in Git-Flow support.",
        false,
        actionContext);
  }
}
