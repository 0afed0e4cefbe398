package RensaTo;

/**
 * Sets the options shared by every component, such as UseFIPSCompliantAPI, from "Name=value".
 */
public class GlobalOptions extends ConfigBase {
	public GlobalOptions() {
		super(new Object());
	}

	public String set(String setting) throws ComponentException {
		return getProperty(setting);
	}
}
