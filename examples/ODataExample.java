import RensaTo.*;

/**
 * Writes an OData service document of the entity sets named in the arguments (a "!" in front
 * marks a function import, which is left out) in v2, v3 and v4 form, then an operation's rows
 * (Id, Name pairs from the arguments) as a collection, with the response status.
 * Usage: ODataExample Orders "Order Lines" !Refresh -- 1 Ann 2 Bob
 */
public class ODataExample {
	public static void main(String[] args) throws Exception {
		int split = java.util.Arrays.asList(args).indexOf("--");
		for (double version : new double[] { 2.0, 3.0, 4.0 }) {
			ScriptSink sink = sink();
			JsonServiceWriter w = new JsonServiceWriter();
			w.init("service", version, "http://localhost/odata/");
			for (int i = 0; i < split; i++) {
				EventWrapper entry = new EventWrapper();
				entry.setAttribute("odata:name", args[i].replace("!", ""));
				entry.setAttribute("odata:kind", args[i].startsWith("!") ? "FunctionImport" : "EntitySet");
				w.writeEntry(sink, entry);
			}
			w.end(sink);
			System.out.println("v" + version + ": " + sink.getOutput());
		}
		ODataOperation op = new ODataOperation();
		op.outputs.add(new OutputParameter("Id", "", "Edm.Int32"));
		op.outputs.add(new OutputParameter("Name", "CustomerName", "Edm.String"));
		ScriptSink sink = sink();
		CollectionResultWriter w = new CollectionResultWriter();
		w.init("result", 4.0, "http://localhost/odata/");
		w.setOperation("Sales", "TopCustomers", op);
		for (int i = split + 1; i + 1 < args.length; i += 2) {
			EventWrapper row = new EventWrapper();
			row.setAttribute("Id", args[i]);
			row.setAttribute("Name", args[i + 1]);
			w.addRow(row);
		}
		w.prepare(sink);
		try {
			w.write(sink);
		} catch (CodecException e) {
			System.out.println("error: " + e.getMessage());
		}
		System.out.println("status " + sink.getElement("_response").getProperty("statuscode") + ": " + sink.getOutput());
	}

	static ScriptSink sink() {
		ScriptSink sink = new ScriptSink();
		sink.putElement("_response", new EventWrapper());
		return sink;
	}
}
