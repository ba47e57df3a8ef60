/*
 * Supplies empty certificate identities for the serializer to fill.
 */
package norterex;

final class SvnSslFingerprintFactory
	implements ComponentFactory
{

	// Persistable factory interface

	@Override
	public Persistable create()
	{
		return CertificateIdentity.empty();
	}

}
