/*
 * Extends StoreAccess with queries over a store: whether it is loaded, its entries and their
 * count, alias lookup, and string maps of attributes and properties.
 */
package RensaTo;

import java.util.Map;

public interface KeyStoreAccess extends StoreAccess
{
	public boolean isLoaded();

	public EntryCollection getEntries();

	public StoreParameters getParameters();

	public int countEntries();

	public boolean containsAlias(String alias);

	public Map<String, String> getAttributes();

	public Map<String, String> getProperties();

	public String getAttributeValue(String alias, String name);

	public String getAliasName(String alias);
}
