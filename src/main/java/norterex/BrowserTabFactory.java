/*
 * Each call creates a new Session2 bound to the stored provider, with null as its second argument.
 */
package norterex;

final class BrowserTabFactory implements ComponentFactory {BrowserTabFactory(PassphraseStoreProvider provider) {
    super();
    this.owner=provider;

}

	@Override
	public Persistable create() {
		return new Session2(owner, null);
	}

	final PassphraseStoreProvider owner;
}
