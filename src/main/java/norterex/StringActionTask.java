/*
 * Action with the given caption that, when executed, hands the text stored at construction to the
 * owner's showText.
 */
package norterex;

class StringActionTask extends ActionItem {
    final String text;
    final AbstractLinkPanel owner;

    StringActionTask(final AbstractLinkPanel owner, final String caption, final String text) {
        super(caption);
        this.owner = owner;
        this.text = text;
    }

    @Override protected void execute() {
        this.owner.showText(this.text);
    }
}
