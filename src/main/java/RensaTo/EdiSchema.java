/*
 * The root element of a schema, keeping the standard, version and release of an EDI definition for
 * output as XML attributes.
 */
package RensaTo;

import java.util.Vector;

/**
 * The root of a schema read from an EDI standard definition.
 */
public class EdiSchema extends BaseElement {
	private String standard, version, release;

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	/**
	 * Adds the attributes in the order standard, version, release.
	 */
	@Override
	protected void addAttributes(Vector<XmlAttribute> attributes) {
		addAttribute(attributes, "standard", standard);
		addAttribute(attributes, "version", version);
		addAttribute(attributes, "release", release);
	}
}
