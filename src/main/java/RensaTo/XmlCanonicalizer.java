package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Canonical XML of a document or an element's subtree, without comments: C14N 1.0 (inclusive)
 * or exclusive C14N, whose namespace declarations are only those the element uses or the
 * prefix list names. ds:Signature elements are left out when skipSignatures is set.
 */
class XmlCanonicalizer {
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private final StringBuilder out = new StringBuilder();
	private final boolean exclusive, skipSignatures;
	private final Set<String> prefixes;

	private XmlCanonicalizer(boolean exclusive, Set<String> prefixes, boolean skipSignatures) {
		this.exclusive = exclusive;
		this.prefixes = prefixes;
		this.skipSignatures = skipSignatures;
	}

	static String canonicalize(Node node, boolean exclusive, Set<String> prefixes, boolean skipSignatures) {
		XmlCanonicalizer c = new XmlCanonicalizer(exclusive, prefixes, skipSignatures);
		Element e = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
		Map<String, String> ctx = new HashMap<String, String>();
		ctx.put("", "");
		c.element(e, ctx);
		return c.out.toString();
	}

	private void element(Element e, Map<String, String> rendered) {
		if (skipSignatures && "Signature".equals(e.getLocalName()) && "http://www.w3.org/2000/09/xmldsig#".equals(e.getNamespaceURI()))
			return;
		Map<String, String> scope = inScope(e);
		List<String> used = new ArrayList<String>();
		if (exclusive) {
			used.add(e.getPrefix() == null ? "" : e.getPrefix());
			NamedNodeMap m = e.getAttributes();
			for (int i = 0; i < m.getLength(); i++)
				if (m.item(i).getPrefix() != null && !XMLNS.equals(m.item(i).getNamespaceURI()))
					used.add(m.item(i).getPrefix());
			used.addAll(prefixes);
		} else
			used.addAll(scope.keySet());
		Map<String, String> ctx = new HashMap<String, String>(rendered);
		TreeMap<String, String> decls = new TreeMap<String, String>();
		for (String p : used) {
			String v = scope.getOrDefault(p, p.isEmpty() ? "" : null);
			if (v != null && !v.equals(ctx.getOrDefault(p, p.isEmpty() ? "" : null))) {
				decls.put(p, v);
				ctx.put(p, v);
			}
		}
		out.append('<').append(e.getTagName());
		for (Map.Entry<String, String> d : decls.entrySet())
			out.append(d.getKey().isEmpty() ? " xmlns" : " xmlns:" + d.getKey()).append("=\"").append(escape(d.getValue(), true)).append('"');
		TreeMap<String, Attr> attrs = new TreeMap<String, Attr>();
		NamedNodeMap m = e.getAttributes();
		for (int i = 0; i < m.getLength(); i++) {
			Attr a = (Attr) m.item(i);
			if (!XMLNS.equals(a.getNamespaceURI()))
				attrs.put((a.getNamespaceURI() == null ? "" : a.getNamespaceURI()) + "\u0000" + XmlReader.localName(a), a);
		}
		for (Attr a : attrs.values())
			out.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue(), true)).append('"');
		out.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				element((Element) n, ctx);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				out.append(escape(n.getNodeValue(), false));
			else if (n.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE)
				out.append("<?").append(n.getNodeName()).append(n.getNodeValue().isEmpty() ? "" : " " + n.getNodeValue()).append("?>");
		}
		out.append("</").append(e.getTagName()).append('>');
	}

	/** The namespaces in scope at e, prefix to URI ("" for the default namespace). */
	private static Map<String, String> inScope(Element e) {
		Map<String, String> r = new HashMap<String, String>();
		for (Node n = e; n instanceof Element; n = n.getParentNode()) {
			NamedNodeMap m = n.getAttributes();
			for (int i = 0; i < m.getLength(); i++)
				if (XMLNS.equals(m.item(i).getNamespaceURI()))
					r.putIfAbsent(m.item(i).getPrefix() == null ? "" : m.item(i).getLocalName(), m.item(i).getNodeValue());
		}
		return r;
	}

	private static String escape(String s, boolean attribute) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>' && !attribute)
				b.append("&gt;");
			else if (c == '"' && attribute)
				b.append("&quot;");
			else if (c == '\r')
				b.append("&#xD;");
			else if (attribute && c == '\t')
				b.append("&#x9;");
			else if (attribute && c == '\n')
				b.append("&#xA;");
			else
				b.append(c);
		}
		return b.toString();
	}
}
