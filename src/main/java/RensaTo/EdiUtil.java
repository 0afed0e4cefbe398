package RensaTo;

import java.util.Hashtable;

/**
 * Name and type helpers of the EDI schema reader.
 */
public class EdiUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * The text as a name of letters, digits and _ ("Ship to name" gives "ShipToName"), recorded
	 * in used. When unique is set, a name used before gets the first free number appended. Null
	 * gives null.
	 */
	public static String resolveName(Hashtable used, String text, boolean unique) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder();
		boolean upper = true;
		for (char c : text.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '_') {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			} else {
				upper = true;
			}
		}
		String name = sb.length() == 0 || Character.isDigit(sb.charAt(0)) ? "_" + sb : sb.toString();
		if (unique && used.containsKey(name)) {
			int i = 1;
			while (used.containsKey(name + i))
				i++;
			name = name + i;
		}
		used.put(name, name);
		return name;
	}

	/** The name of the idx-th field of parent: "N1" and 2 give "N102". */
	public static String formatName(String parent, int idx) {
		return parent + (idx < 10 ? "0" : "") + idx;
	}

	/** "date" for DT, "time" for TM, "decimal" for N, Nn and R, else "string". */
	public static String normalize(String typeName) {
		String t = typeName == null ? "" : typeName.toUpperCase();
		if (t.equals("DT") || t.equals("DATE"))
			return "date";
		if (t.equals("TM") || t.equals("TIME"))
			return "time";
		if (t.equals("R") || t.equals("DECIMAL") || t.matches("N\\d?"))
			return "decimal";
		return "string";
	}
}
