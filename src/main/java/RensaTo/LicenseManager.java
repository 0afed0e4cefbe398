package RensaTo;

/**
 * The driver's licence state. It holds and accepts no key: no licence is installed, so there is
 * no serial number, and the runtime settings are the defaults.
 */
public class LicenseManager {
	public static final String NO_LICENSE = "No license installed.";

	public static String getLicense() {
		return NO_LICENSE;
	}

	public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] daysLeft) throws DataException {
		throw new DataException("LicenseManager", NO_LICENSE);
	}

	public static RuntimeSettings getRuntimeSettings() {
		return new RuntimeSettings();
	}
}
