/*
 * Maps a NorteRexException to the ProcessException the caller sees. Cancellation and push
 * conflicts are checked first, in that order. Otherwise the cause chain is searched for a
 * DcommitFailureException, and one particular source gets its own message.
 */
package norterex;

public class ExceptionMapper {

  public static ProcessException translate(NorteRexException e) {
    if (e instanceof CancelledException2) {
      return new ProcessCancelledException(e);
    }

    if (e instanceof PushConflictException) {
      return new ProcessException(
        "Push has failed due to conflicting incoming changes.",
        "Please run Pull (with Rebase) instead."
      );
    }

    // This checks e itself first and then each cause in turn, so a dcommit failure wrapped at any
    // depth is found.
    final DcommitFailureException dcommitFailureException = findWrappedCause(e);
    if (dcommitFailureException != null) {
      // Only this source gets a specific message, and it carries the dcommit failure rather than
      // e.
      if (dcommitFailureException.getSource() == DcommitIssue.ISSUE4129) {
        return new ProcessException(
          "The Log information of the repository seems to be inconsistent.\n\n" +
            "Please contact support@vendor.example and include log.txt from within NorteRex's settings directory.",
          dcommitFailureException
        );
      }
      // Any other dcommit failure is returned as a general process error.
      return new ProcessException(e);
    }

    return new ProcessException(e);
  }

  private static DcommitFailureException findWrappedCause(Throwable th) {
    if (th instanceof DcommitFailureException) {
      return (DcommitFailureException) th;
    }

    final Throwable cause = th.getCause();
    if (cause == null) {
      return null;
    }

    return findWrappedCause(cause);
  }
}
