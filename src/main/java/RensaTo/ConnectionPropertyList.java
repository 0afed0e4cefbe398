package RensaTo;

import java.util.ArrayList;

/**
 * The driver's connection property table, read 18 strings to an entry.
 */
public class ConnectionPropertyList extends ArrayList<ConnectionSetting> {
	public static final int ENTRY_SIZE = 18;

	public ConnectionPropertyList(String[] table) {
		for (int i = 0; i + ENTRY_SIZE <= table.length; i += ENTRY_SIZE) {
			String[] fields = new String[ENTRY_SIZE];
			System.arraycopy(table, i, fields, 0, ENTRY_SIZE);
			add(new ConnectionSetting(fields));
		}
	}

	/** The entry of a property name, matched without regard to case, or null. */
	public ConnectionSetting find(String name) {
		for (ConnectionSetting setting : this)
			if (setting.getName().equalsIgnoreCase(name))
				return setting;
		return null;
	}
}
