/*
 * Action handler that FeedbackSendCallback returns after a successful send; when run it closes the
 * callback's feedback dialog with result code 2, not the -1 used on failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FeedbackSuccessHandler
  implements ActionHandler
{
  final FeedbackSendCallback callback;

  FeedbackSuccessHandler(FeedbackSendCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run(@NotNull ActionContext ctx) {
    if (ctx == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    this.callback.dialog.close(2);
  }
}
