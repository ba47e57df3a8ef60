/*
 * Feeds FeedbackBase a recipient, the fixed title, and a body, the owner's selectedText read
 * afresh on each getBody call.
 */
package norterex;

class BranchItem extends FeedbackBase {
    final String title;
    final AbstractLinkPanel owner;

    BranchItem(final AbstractLinkPanel owner, final Config2 config, final String title) {
        super(config);
        this.owner = owner;
        this.title = title;
    }

    @Override protected String getRecipient() {
        return this.title;
    }

    @Override protected String getBody() {
        return this.owner.selectedText;
    }
}
