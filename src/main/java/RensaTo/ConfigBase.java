package RensaTo;

import java.io.File;
import java.util.Locale;

/**
 * Holds the per-instance charset settings and the pending exception and warning, plus static
 * security-API switches shared by every instance. Reads and writes of the pending exception lock
 * on the sync object.
 */
public class ConfigBase {

	public static final int ERROR_NONE = 0;
	public static final int ERROR_508 = 508;
	public static final int ERROR_201 = 201;
	public static final int ERROR_NULL_ARGUMENT = 202;
	public static final int ERROR_285 = 285;
	public static final int ERROR_301 = 301;
	public static final int ERROR_303 = 303;
	public static final int ERROR_304 = 304;
	public static final int ERROR_305 = 305;
	public static final int ERROR_306 = 306;
	public static final int ERROR_699 = 699;
	public static final int ERROR_UNSUPPORTED = 700;
	public static final int ERROR_702 = 702;
	/**
	 * Sentinel for "no value". It is negative so it cannot be mistaken for a valid mode, kind or
	 * error code.
	 */
	public static final int NO_VALUE = -1;
	protected static final int FLAG_A = 65536;
	protected static final int FLAG_B = 1048576;
	protected static final int FLAG_C = 262144;
	protected static final int FLAG_D = 65536;
	protected static final int FLAG_E = 16384;

	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final char[] EMPTY_CHARS = new char[0];

	public static final String EMPTY = "";
	public static final int CR_CODE = 13;  // carriage return
	public static final int LF_CODE = 10;  // line feed
	public static final String CR_STRING = "\r";  // carriage return
	public static final String LF_STRING = "\n";  // line feed
	public static final String CRLF_STRING = "\r\n";
	public static final String COLON = ":";

	// CHARSET MODES 
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_0 = 0;

	/**
	 * These are aliases with the same numbers as MODE_1..MODE_3, so a check against either name
	 * matches the same value.
	 */
	public static final int MODE_S1 = MODE_1;
	public static final int MODE_S2 = MODE_2;
	public static final int MODE_S3 = MODE_3;


	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;

	public static final int KIND_3 = 3;

	public static final int KIND_0_DEFAULT = KIND_0;

	/**
	 * These arrays are empty until the static block below fills them. Read them only after class
	 * initialisation.
	 */
	public static final byte[] CR_BYTES = new byte[1];
	public static final byte[] LF_BYTES = new byte[1];
	public static final byte[] CRLF_BYTES = new byte[2];
	public static final byte[] DOUBLE_CRLF_BYTES = new byte[4];
	public static final String LINE_SEPARATOR;
	public static final byte[] LINE_SEPARATOR_BYTES;
	public static final String FILE_SEPARATOR;

	private static boolean isDalvik = false;

	public static boolean usePlatformSecurityApi = true;

	static {
		CR_BYTES[0] = (byte)CR_CODE;
		LF_BYTES[0] = (byte)LF_CODE;
		CRLF_BYTES[0] = (byte)CR_CODE;
		CRLF_BYTES[1] = (byte)LF_CODE;
		DOUBLE_CRLF_BYTES[0] = (byte)CR_CODE;
		DOUBLE_CRLF_BYTES[1] = (byte)LF_CODE;
		DOUBLE_CRLF_BYTES[2] = (byte)CR_CODE;
		DOUBLE_CRLF_BYTES[3] = (byte)LF_CODE;
		// Falls back to CRLF when the line.separator property is not set.
		LINE_SEPARATOR = System.getProperty("line.separator", CRLF_STRING);
		LINE_SEPARATOR_BYTES = TextHelper.toBytes(LINE_SEPARATOR);
		FILE_SEPARATOR = File.separator;

		// VM NAME
		String vmName = System.getProperty("java.vm.name");
		// On Dalvik the platform security API is turned off at class load.
		// setUsePlatformSecurityApi(true) then throws ERROR_702, so it cannot be turned back on.
		if (vmName != null && vmName.equalsIgnoreCase("Dalvik")) {
			isDalvik = true;
			usePlatformSecurityApi = false;
		}
	}

	public static boolean isDalvik() {
		return isDalvik;
	}

	public static boolean useFipsCompliantApi = false;

	/**
	 * This flag is static, so it changes every instance. Turning it on fails with ERROR_702 on
	 * Dalvik; turning it off is always accepted.
	 */
	public static void setUsePlatformSecurityApi(boolean bUseIt) {
		if (bUseIt) {
			String sMessage = "The 'UsePlatformSecurityAPI' functionality is unavailable in current platform.";
			if (isDalvik())
				throw new ComponentException(ERROR_702, sMessage);
		}
		usePlatformSecurityApi = bUseIt;
	}

	protected boolean forceSecurityApi = false;

	public void setForceSecurityApi(boolean bForce) {
		forceSecurityApi = bForce;
	}

	public boolean isSecurityApiEnabled() {
		// True when forced for this instance, or when the platform API is off on a non-Dalvik VM.
		// On Dalvik the flag is always off, yet without force this returns false.
		return forceSecurityApi || (!usePlatformSecurityApi && !isDalvik());
	}

	/**
	 * Throws ERROR_NULL_ARGUMENT on a null sync object before any charset setup runs. The charset
	 * mode then starts from the default locale.
	 */
	protected ConfigBase(Object syncObject) {

		setSyncObject(syncObject);

		final int nDefaultMode = getLocaleMode();
		setCharsetMode(nDefaultMode);
	}

	public boolean disposed = false;
	
	public void toggleDisposed() {
		try {
			onDisposedChanged(!disposed);
		} finally {
			disposed = !disposed;
		}
	}
	
	public void onDisposedChanged(boolean newValue) {
	}
	
	public Object getSyncObject() {
		return syncObject;
	}

	public void setSyncObject(Object syncObject) {
		if (syncObject == null) {
			throw new ComponentException(ERROR_NULL_ARGUMENT, "Synchronization object cannot be null.");
		}

		this.syncObject = syncObject;
	}

	/**
	 * Retrieve a locale dependent mode.
	 */
	protected int getLocaleMode() {
		// LOCALE
		Locale locale = Locale.getDefault();
		// Only exactly ja_JP or language-only ja yields MODE_1. Japanese with any other country
		// falls to MODE_0.
		if (locale.equals(Locale.JAPAN)
			|| locale.equals(Locale.JAPANESE)) {
			return MODE_1;
		} else {
			return MODE_0;
		}
	}

	public void onConfigChanged(boolean dm) throws ComponentException {
	}

	public boolean isEmbedded() {
		return false;
	}

	protected Object syncObject = null;

	protected CharsetSettings properties = new CharsetSettings(false);

	/**
	 * Set new charset mode.
	 * @param mode A new charset mode.
	 */
	public void setCharsetMode(int mode) {
		properties.setMode(mode);
	}

	public int getCharsetMode() {
		return properties.getMode();
	}

	/**
	 * Set new character set.
	 * @param sCharset A new character set encoding.
	 */
	public void setCharset(String sCharset) {
		properties.setCharset(sCharset);
	}

	public String getCharset() {
		return properties.getCharset();
	}

	protected ComponentException exception = null;
	protected ComponentException warning = null;

	/**
	 * The first exception wins. Later ones are dropped until null clears the slot or
	 * throwPendingException consumes it. Exceptions that are not ComponentException are wrapped.
	 */
	public void setException(Exception e) {
		synchronized (syncObject) { // SYNCHRONIZED
			if (e == null) {
				exception = null;
			} else if (exception == null) {
				exception = (e instanceof ComponentException)
					? (ComponentException)e
					: new ComponentException(e);
			}
		}
	}

	protected ComponentException getException() {
		return exception;
	}

	/**
	 * A pending exception takes priority over a warning. The finally blocks clear each one before
	 * it propagates, so each is thrown at most once. A warning left behind an exception is thrown
	 * on the next call.
	 */
	protected void throwPendingException() throws ComponentException {
		synchronized (syncObject) { // SYNCHRONIZED
			if (exception != null) {
				try {
					throw exception;
				} finally {
					exception = null;
				}
			} else if (warning != null) {
				try {
					throw warning;
				} finally {
					warning = null;
				}
			}
		}
	}

	public void setWarning(ComponentException warning) {
		this.warning = warning;
	}

	/**
	 * A query returns the current value as text. A set applies the value and returns EMPTY. Names
	 * are matched through isNamed, and any name not listed throws ERROR_NULL_ARGUMENT.
	 */
	protected String getConfigValue(ConfigArgument arg) throws ComponentException {

		// SECURITY API
		if (arg.isNamed("UsePlatformSecurityAPI")) {
			if (arg.isQuery()) {
				return usePlatformSecurityApi + "";
			} else {
				setUsePlatformSecurityApi(arg.getBoolean());
			}
		} else if (arg.isNamed("UseInternalSecurityAPI") || arg.isNamed("UseManagedSecurityAPI")) {
			if (arg.isQuery()) {
				// The internal/managed setting is the inverse of the platform flag, in both query
				// and set.
				return !usePlatformSecurityApi + "";
			} else {
				setUsePlatformSecurityApi(!arg.getBoolean());
			}
		} else if (arg.isNamed("UseFIPSCompliantAPI")) {
			if (arg.isQuery()) {
				return useFipsCompliantApi + "";
			} else {
				useFipsCompliantApi = arg.getBoolean();
			}
		} else if (arg.isNamed("CryptoProvider")) {
			// CryptoProvider queries return EMPTY, and sets are accepted but store nothing.
			if (arg.isQuery()) {
				return EMPTY;
			}

			// CHARSET
		} else if (arg.isNamed("charset")
			|| arg.isNamed("encoding")) {
			if (arg.isQuery()) {
				return getCharset();
			} else {
				setCharset(arg.getString());
			}
		} else if (arg.isNamed("charsetmode")) {
			if (arg.isQuery()) {
				return getCharsetMode() + "";
			} else {
				setCharsetMode(arg.getInt());
			}
		} else {
			throw new ComponentException(ERROR_NULL_ARGUMENT, "Unknown config property name \"" + arg.getName() + "\".");
		}

		return EMPTY;
	}

	public String getProperty(String prop) throws ComponentException {
		ConfigArgument arg = new ConfigArgument(prop);
		return getConfigValue(arg);
	}

	/**
	 * A null error is reported as ERROR_NONE with "OK".
	 */
	public void setError(ComponentException error) {
		if (error != null) {
			this.onError(error.getCode(), error.getMessage());
		} else {
			this.onError(ERROR_NONE, "OK");
		}
	}

	public void onError(int code, String message) {
	}

	protected boolean closed = false;

	/**
	 * Return string length.
	 * @param s A string buffer.
	 */
	public int getLength(String s) {
		return s.length();
	}

	/**
	 * Compare strings.
	 * @param s1 The first string.
	 * @param s2 The second string.
	 * @return Returns 0 if </code>s1</code> is same as <code>s2</code>, otherwise returns positive value if <code>s1</code> is "greater" than <code>s2</code>, or negative value if <code>s1</code> is "less".
	 * @see <code>String.compareTo()</code>
	 */
	public int compareCaseSensitive(String s1, String s2) {

		return s1.compareTo(s2);
	}

	/**
	 * Compare two strings with ignoring case of characters.
	 * @param s1 The first string.
	 * @param s2 The second string.
	 * @return Returns 0 if </code>s1</code> is same as <code>s2</code>, otherwise returns positive value if <code>s1</code> is "greater" than <code>s2</code>, or negative value if <code>s1</code> is "less".
	 * @see <code>String.compareTo()</code>
	 */
	public int compareIgnoreCase(String s1, String s2) {

		// toLowerCase() uses the default locale, so the results follow the JVM locale.
		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();

		return compareCaseSensitive(s1, s2);
	}

	/**
	 * Compare two string with ignoring case and limit them with length parameter.
	 * @param s1 The first string.
	 * @param s2 The second string.
	 * @param length Maximum length for both strings to compare.
	 * @return Returns 0 if </code>s1</code> is same as <code>s2</code>, otherwise returns positive value if <code>s1</code> is "greater" than <code>s2</code>, or negative value if <code>s1</code> is "less".
	 * @see <code>String.compareTo()</code>
	 */
	public int compareNIgnoreCase(String s1, String s2, int length) {

		// Each end is capped at its string's length, so a limit longer than a string compares the
		// whole string. Example: "abCD", "ABxy", 2 compares "ab" with "ab" and gives 0.
		int end1 = Math.min(s1.length(), length); // SAFE
		int end2 = Math.min(s2.length(), length); // SAFE
		s1 = s1.toLowerCase();
		s1 = TextHelper.substring(s1, 0, end1);
		s2 = s2.toLowerCase();
		s2 = TextHelper.substring(s2, 0, end2);

		return compareCaseSensitive(s1, s2);
	}

	/**
	 * Compare two strings and limit them with length parameter.
	 * @param s1 The first string.
	 * @param s2 The second string.
	 * @param length Maximum length for both strings to compare.
	 * @return Returns 0 if </code>s1</code> is same as <code>s2</code>, otherwise returns positive value if <code>s1</code> is "greater" than <code>s2</code>, or negative value if <code>s1</code> is "less".
	 * @see <code>String.compareTo()</code>
	 */
	public int compareN(String s1, String s2, int length) {

		int end1 = Math.min(s1.length(), length); // SAFE
		int end2 = Math.min(s2.length(), length); // SAFE
		s1 = TextHelper.substring(s1, 0, end1);
		s2 = TextHelper.substring(s2, 0, end2);

		return compareCaseSensitive(s1, s2);
	}

	/**
	 * Reads an optional sign, then the leading digits, stopping at the first non-digit. Null,
	 * empty, "-", "abc" and values beyond int range give 0. Example: "+42abc" gives 42 and "-7x"
	 * gives -7.
	 */
	public int parseIntOrZero(String s) {
		if (s == null || s.length() == 0) {
			return 0;
		}

		int ndx = 0;
		int state = 0;
		if ('-' == s.charAt(0)) {
			ndx++;
		} else if ('+' == s.charAt(0)) {
			ndx++;
		}

		int end = ndx;
		for (; end < s.length(); end++) {
			if (s.charAt(end) >= '0' && s.charAt(end) <= '9') {
				continue;
			} else {
				break;
			}
		}

		int value;
		try {
			// keep the minus sign, drop a plus sign
			if ('-' == s.charAt(0)) {
				// Stepping back to index 0 puts the minus sign back into the substring handed to
				// parseInt.
				ndx--;
			}
			s = TextHelper.substring(s, ndx, end);

			value = Integer.parseInt(s);

		} catch (Exception ex) {
			value = 0;
		}

		return value;
	}

	public int parseIntValue(String s) {
		return parseIntOrZero(s);
	}

	public static String asString(String s) {
		return s;
	}

	public static String booleanToFlag(boolean b) {
		return b ? "1" : "0";
	}

	public static String intToString(int i) {
		return i + EMPTY;
	}
}
