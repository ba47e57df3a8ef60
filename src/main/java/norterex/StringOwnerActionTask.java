/*
 * Action with the given caption that, when executed, passes the text stored at construction to the
 * owner's openMail.
 */
package norterex;

class StringOwnerActionTask extends ActionItem {
    final String text;
    final AbstractLinkPanel owner;

    StringOwnerActionTask(final AbstractLinkPanel owner, final String caption, final String text) {
        super(caption);
        this.owner = owner;
        this.text = text;
    }

    @Override protected void execute() {
        this.owner.openMail(this.text);
    }
}
