/*
 * Answers CommitOptions queries by reading the session's commit settings on every call, so a
 * settings change shows at once. Each method maps to one getter, and two pairs share a getter:
 * isSpellCheckEnabled and isShowStaged both read getMissing, and isTemplateEnabled and
 * isShowUnstaged both read getUntracked.
 */
package norterex;

class RepositoryTabAdapter implements CommitOptions {
	/**
	 * @see CommitOptions#isSpellCheckEnabled()
	 */
	@Override
	public boolean isSpellCheckEnabled() {
		return owner.getGeneralSettings().getCommitSettings().getMissing();
	}

	/**
	 * @see CommitOptions#isTemplateEnabled()
	 */
	@Override
	public boolean isTemplateEnabled() {
		return owner.getGeneralSettings().getCommitSettings().getUntracked();
	}

	/**
	 * @see CommitOptions#isAmend()
	 */
	@Override
	public boolean isAmend() {
		return owner.getGeneralSettings().getCommitSettings().getShowSignOff();
	}

	/**
	 * @see CommitOptions#isAutoSaveEnabled()
	 */
	@Override
	public boolean isAutoSaveEnabled() {
		return owner.getGeneralSettings().getCommitSettings().getTrimMessage();
	}

	/**
	 * @see CommitOptions#isSignOff()
	 */
	@Override
	public boolean isSignOff() {
		return owner.getGeneralSettings().getCommitSettings().getPreferStaged();
	}

	/**
	 * @see CommitOptions#getFont()
	 */
	@Override
	public Selection getFont() {
		// The text editor settings are returned only when the monospace-font flag is set;
		// otherwise callers get null.
		return owner.getGeneralSettings().getCommitSettings().getMonospaceFont() ? owner.getTextEditorSettings()
				: null;
	}

	/**
	 * @see CommitOptions#isCommitEnabled()
	 */
	@Override
	public boolean isCommitEnabled() {
		return owner.getGeneralSettings().getCommitSettings().getMessageLineLimits();
	}

	@Override
	public boolean isShowStaged() {
		return owner.getGeneralSettings().getCommitSettings().getMissing();
	}

	@Override
	public boolean isShowUnstaged() {
		return owner.getGeneralSettings().getCommitSettings().getUntracked();
	}
	RepositoryTabAdapter(final Session2 session) {
		super();
		this.owner = session;
	}

	final Session2 owner;
}
