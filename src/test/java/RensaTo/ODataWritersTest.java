/*
 * Checks the OData JSON writers through a ScriptSink whose _response element receives the content
 * type and status code. service() writes a service document whose shape depends on the version.
 * result() writes an operation's rows as a collection.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ODataWritersTest {
	static ScriptSink sink() {
		ScriptSink sink = new ScriptSink();
		sink.putElement("_response", new EventWrapper());
		return sink;
	}

	static String service(double version) {
		ScriptSink sink = sink();
		JsonServiceWriter w = new JsonServiceWriter();
		w.init("s", version, "http://h/");
		// The FunctionImport entry is left out in every version. The third name tests JSON
		// escaping of / and of a quote, and percent-encoding of the url.
		for (String[] e : new String[][] { { "A b", "EntitySet" }, { "F", "FunctionImport" }, { "C/\"", "EntitySet" } }) {
			EventWrapper entry = new EventWrapper();
			entry.setAttribute("odata:name", e[0]);
			entry.setAttribute("odata:kind", e[1]);
			w.writeEntry(sink, entry);
		}
		w.end(sink);
		assertEquals("application/json;charset=utf-8", sink.getElement("_response").getProperty("contenttype"));
		return sink.getOutput();
	}

	@Test
	void serviceDocumentInEachVersion() {
		assertEquals("{\"@odata.context\":\"http://h/$metadata\",\"value\":[{\"name\":\"A b\",\"kind\":\"EntitySet\",\"url\":\"A%20b\"},"
			+ "{\"name\":\"C\\/\\\"\",\"kind\":\"EntitySet\",\"url\":\"C%2F%22\"}]}", service(4.0));
		assertEquals("{\"odata.metadata\":\"http://h/$metadata\",\"value\":[{\"name\":\"A b\",\"url\":\"A%20b\"},"
			+ "{\"name\":\"C\\/\\\"\",\"url\":\"C%2F%22\"}]}", service(3.0));
		// Version 2 lists only the urls under d.EntitySets, with CRLF line breaks.
		assertEquals("{\r\n\"d\" : {\r\n\"EntitySets\" : [\r\n\"A%20b\",\"C%2F%22\"\r\n]\r\n}\r\n}", service(2.0));
	}

	static String result(ODataOperation op, String id, boolean fails) {
		ScriptSink sink = sink();
		CollectionResultWriter w = new CollectionResultWriter();
		w.init("r", 4.0, "http://h/");
		w.setOperation("NS", "Op", op);
		if (id != null) {
			EventWrapper row = new EventWrapper();
			row.setAttribute("id", id);
			w.addRow(row);
		}
		w.prepare(sink);
		if (fails)
			assertThrows(CodecException.class, () -> w.write(sink));
		else
			w.write(sink);
		return sink.getElement("_response").getProperty("statuscode") + " " + sink.getOutput();
	}

	@Test
	void operationRowsAsCollectionWithStatus() {
		ODataOperation op = new ODataOperation();
		// Id is written as a JSON number. Note, mapped to Remark, reads null because the row has
		// no such attribute.
		op.outputs.add(new OutputParameter("Id", null, "Edm.Int64"));
		op.outputs.add(new OutputParameter("Note", "Remark", "Edm.String"));
		assertEquals("200 {\"@odata.context\":\"http://h/$metadata#Collection(NS.OpOutput)\",\"value\":[{\"Id\":5,\"Remark\":null}]}",
			result(op, "5", false));
		// A value that cannot be an Edm.Int64 makes write throw, leaving status 400 and no body.
		assertEquals("400 ", result(op, "5x", true));
		// No outputs and no row give status 204 and no body.
		assertEquals("204 ", result(new ODataOperation(), null, false));
	}
}
