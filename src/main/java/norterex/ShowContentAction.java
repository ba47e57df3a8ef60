/*
 * Opens the log filtered to the single ref or stash held in a LogModel's status filter. include
 * requires exactly one of the first, second and stash entries, and matchFiltered requires a remote
 * branch, local branch or tag. update switches the label to stash wording while the action is
 * enabled on a stash, and otherwise restores savedLabel.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ShowContentAction extends RepositoryOperations2
{
	@NotNull
	private final OpenRequestHandler dispatcher;
	
	
	/**
	 * Keeps the last label set from outside, so update can restore it after showing the stash
	 * wording.
	 */
	private String savedLabel;
	
	
	public ShowContentAction(@NotNull OpenRequestHandler dispatcher, @NotNull LogModel model, @NotNull AppliedContext context)
	{
		super(model, context);
		this.dispatcher = dispatcher;
		model.addListener(this);
	}
	
	
	@Override
	public void setText(final String label)
	{
		savedLabel = label;
		super.setText(label);
	}
	
	
	@Override
	public void update()
	{
		super.update();
		
		// Calls super.setText so savedLabel keeps the label set from outside. For example, when
		// the action is enabled and a stash entry is present the label reads "Show Content in
		// Log", and once no stash entry is present the saved label comes back.
		if(isEnabled() && ((LogModel) getModel()).getStatusFilter().getStashEntry() != null)
			super.setText("Show Content in Log");
		else
			super.setText(savedLabel);
	}
	
	
	protected boolean hasSingleRef(@NotNull LogModel model)
	{
		final ViewMode info = model.getStatusFilter();
		
		int count = 0;
		
		if(info.getFirstEntry() != null)
			count++;
		
		if(info.getSecondEntry() != null)
			count++;
		
		if(info.getStashEntry() != null)
			count++;
		
		// For example, a first entry plus a stash entry counts 2 and gives false.
		return count == 1;
	}
	
	
	protected boolean hasRemovableRef(@NotNull LogModel model)
	{
		final ViewMode info = model.getStatusFilter();
		return info.isRemoteBranch() || info.isLocalBranch() || info.isTagged();
	}
	
	
	protected void runShowContent(@NotNull LogModel model)
	{
		final ViewMode info = model.getStatusFilter();
		
		final CommitLogEntry first = info.getFirstEntry();
		final CommitLogEntry second = info.getSecondEntry();
		final StashEntry stash = info.getStashEntry();
		
		NodeColumn filter;
		
		// The first entry takes precedence over the second, and the second over the stash; when
		// none is present nothing is opened.
		if(first != null)
			filter = LocalRef.of(first.getRef());
		else if(second != null)
			filter = LocalRef.of(second.getRef());
		else if(stash != null)
			filter = StashRef.of(stash.getStash());
		else
			return;
		
		final LogTarget target = new LogTarget(null, filter);
		dispatcher.showFile(new FileEntryImpl(info.getRepositoryFile(), FilePath.EMPTY), target, context.getOperationFilter(), context.getParentWindow());
	}
	
	
	@Override
	protected boolean include(final Ancestor model)
	{
		return hasSingleRef((@NotNull LogModel) model);
	}
	
	
	@Override
	protected boolean matchFiltered(final Object model)
	{
		return hasRemovableRef((@NotNull LogModel) model);
	}
	
	
	@Override
	protected void handle(final Object model)
	{
		runShowContent((@NotNull LogModel) model);
	}
}
