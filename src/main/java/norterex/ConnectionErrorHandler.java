/*
 * Action that shows a dialog reporting that the owner check could not connect to its repository
 * URL, with the collected details as extra text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConnectionErrorHandler
  implements ActionHandler
  {
    /**
     * The builder is read only when the dialog runs, so text appended after construction still
     * appears.
     */
    final StringBuilder details;
    final ConnectionCheck owner;

    ConnectionErrorHandler( final ConnectionCheck owner, final StringBuilder details )
      {
        this.owner = owner;
        this.details = details;
      }

    @Override
    public void run( @NotNull final ActionContext context )
      {
        MessageDialog.create( CloneTexts.getName(), "Could not connect to the repository '" + this.owner.url + "'.",
                            details.toString(), false, new OpenUrlConsumer(), context ).show( DialogOption.OK );
      }
  }
