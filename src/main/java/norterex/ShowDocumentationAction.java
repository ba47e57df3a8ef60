package norterex;

public final class ShowDocumentationAction extends ActionItem
{
	private final ActionContext context;
	private String page;

	/**
	 * The action with the title and description the Help menu gives it.
	 */
	public static ActionItem create( final ActionContext context )
	{
		final ActionItem item = new ShowDocumentationAction( context );
		item.setText( "Online Documentation" );
		item.setDescription( "Open the " + AppInfo.getTitle() + " online documentation." );
		return item;
	}

	public ShowDocumentationAction( final ActionContext context )
	{
		if( context == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		this.context = context;
	}

	/**
	 * Opens the documentation's page of the given help topic instead of its start.
	 */
	public ShowDocumentationAction( final ActionContext context, final String page )
	{
		this( context );
		this.page = page;
	}

	@Override
	protected void execute()
	{
		// The major version is inserted as a path segment, so major version 21 gives
		// ".../documentation/21/show".
		final String baseUrl = "http://www.vendor.example/app/documentation/";

		final BuildInfo2 buildInfo = BuildInfo2.getInstance();
		final String majorVersion = buildInfo.getMajorVersion();
		final String url = baseUrl + majorVersion + "/show" + ( page != null ? "?page=" + page : "" );

		if( BrowserLauncher.open( url ) )
		{
			return;
		} // end if

		// When no browser opens, the URL is shown so the user can open it by hand.
		Dialogs.showError( context.getShell().getText(), "Could not open your browser.", "Please open the following URL yourself in the browser: " + url, false, context );
	}
}
