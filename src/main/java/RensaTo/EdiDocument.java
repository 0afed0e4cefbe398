package RensaTo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An EDI standard definition as read by EdiReader: syntax (0 X12, 1 EDIFACT, 2 other), version,
 * release, the layout of loops and segments, and the segment, element and composite definitions
 * and code lists by name.
 */
public class EdiDocument {
	int syntax = 2;
	String version, release;
	final Vector<EdiSegment> segments = new Vector<EdiSegment>();
	final Map<String, EdiSegment> segmentDefs = new HashMap<String, EdiSegment>();
	final Map<String, EdiSegment> elementDefs = new HashMap<String, EdiSegment>();
	final Map<String, Vector<StringTriple>> codes = new HashMap<String, Vector<StringTriple>>();

	public int getSyntax() {
		return syntax;
	}

	public String getVersion() {
		return version;
	}

	public String getRelease() {
		return release;
	}

	public Vector<EdiSegment> getSegments() {
		return segments;
	}

	public EdiSegment findSegment(String ref) {
		return segmentDefs.get(ref);
	}

	/** An element or composite definition, or null. */
	public EdiSegment findElement(String ref) {
		return elementDefs.get(ref);
	}

	/** The code list (value, description, element) of an element, or null. */
	public Vector<StringTriple> getCodes(String refId) {
		return codes.get(refId);
	}
}
