/*
 * Result handler for a failed Git executable check: shows an error dialog titled by GitHgTexts,
 * with the exception's message, or a fixed fallback text when it is null, and the process error
 * output as details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitExecutableErrorResult implements ActionHandler
{
  final String message;
  final ProcessException cause;
  final GitExecutableVerifier verifier;

  GitExecutableErrorResult(GitExecutableVerifier verifier, String message, ProcessException cause)
  {
    this.verifier = verifier;
    this.message = message;
    this.cause = cause;
  }

  public void run(@NotNull ActionContext context)
  {
    Dialogs.showError(
        GitHgTexts.getTitle(),
        (message != null) ? message : "Error verifying the Git executable.",
        cause.getErrorOutput(),
        false,
        context);
  }
}
