package RensaTo;

/**
 * Driver settings read through ConnectionInfo.getSetting.
 */
public enum SettingName {
	QueryPassthroughAlternativeName,
	CultureName
}
