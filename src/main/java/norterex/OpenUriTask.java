/*
 * Runs on the SWT thread for openUri. It parses the URI into a repository or a clone location and
 * takes an existing or new view, whose kind comes from the recent list when no repository
 * resolved. It then shows the repository, sets the location as the title, or opens the welcome
 * dialog.
 */
package norterex;

class OpenUriTask implements Runnable
{
	final String uri;

	final MainFrameController controller;
	OpenUriTask (MainFrameController controller, String uri)
	{
		this.controller = controller;
		this.uri = uri;
	}

	@Override
	public void run ()
	{
		Pair pair = this.controller.parseNorteRexUri(this.uri);
		Repository4 repository = (Repository4) pair.getFirst();
		ProjectItem view = this.controller.viewForRepo(repository, this.controller.isFirstRepoOpenable());
		this.controller.openRepoOrPath(repository, (String) pair.getSecond(), view);
	}
}
