/*
 * Supplies empty SVN client-certificate entries for the serializer to fill.
 */
package norterex;

final class SvnSslClientCertificateFactory
	implements ComponentFactory
{

	// Persistable factory interface
	@Override
	public Persistable create()
	{
		return SvnCertificateCredentials.createEmpty();
	}

}
