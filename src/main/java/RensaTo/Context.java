package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The context an operation runs in: its properties and inputs, the shared objects of the
 * statement (connection, query, parameters, state store, page provider), the current row and
 * where committed rows go. A context made by run, fetch or forward shares the objects of its
 * parent.
 */
public class Context implements Environment {
	private final HashMap<String, Object> objects;
	private final Properties properties;
	private final Properties inputs;
	private final Context parent;
	private final QueryHandler handler;
	private final OperationResult output;
	private Properties current = new Properties();

	public Context(HashMap<String, Object> objects, Properties properties, Properties inputs, OperationResult output) {
		this(objects, properties, inputs, output, null, null);
	}

	private Context(HashMap<String, Object> objects, Properties properties, Properties inputs, OperationResult output, Context parent, QueryHandler handler) {
		this.objects = objects;
		this.properties = properties == null ? new Properties() : properties;
		this.inputs = inputs == null ? new Properties() : inputs;
		this.output = output;
		this.parent = parent;
		this.handler = handler;
	}

	// objects
	public Object lookup(String name) {
		return objects.get(name);
	}

	public Object getObject(String name) {
		return objects.get(name);
	}

	public Object getAttribute(String name) {
		return objects.get(name);
	}

	public void register(String name, Object value) {
		objects.put(name, value);
	}

	// settings
	public Properties getProperties() {
		return properties;
	}

	public Properties getConfig() {
		return properties;
	}

	public Properties getInputs() {
		return inputs;
	}

	public Properties newProperties() {
		return new Properties();
	}

	public String getValue(String name) {
		return properties.get(name);
	}

	public String getString(String name) {
		return properties.get(name);
	}

	public String getString(String name, int index) {
		return properties.getItem(name, index);
	}

	public int getCount(String name) {
		return properties.count(name);
	}

	public String getItem(String name, int index) {
		return properties.getItem(name, index);
	}

	/** Sets a property of the operation; an output name (@...) also goes to the statement's output. */
	public void setParameter(String name, String value) {
		properties.set(name, value);
		if (name.startsWith("@"))
			setOutput(name, value);
	}

	// rows
	public Properties getCurrentRow() {
		return current;
	}

	public Properties currentRow() {
		return current;
	}

	/** A row apart from the current one, to be copied in later. */
	public Properties createRow() {
		return new Properties();
	}

	/** Starts a new current row and returns it. */
	public Properties newRow() {
		current = new Properties();
		return current;
	}

	public void nextRow() {
		newRow();
	}

	public void setValue(String name, String value) {
		current.set(name, value);
	}

	/** Hands the current row on: to the handler of run or fetch, else to the output. */
	public void commitRow() throws DataException {
		Properties row = current;
		current = new Properties();
		if (handler != null) {
			if (parent != null)
				parent.current = row;
			handler.onRow(row);
		} else if (output != null) {
			output.write(row);
		}
	}

	public void complete() throws DataException {
		commitRow();
	}

	public void endRow() throws DataException {
		commitRow();
	}

	/** Writes the current row to the statement's output. */
	public void emitRow() throws DataException {
		Properties row = current;
		current = new Properties();
		if (output != null)
			output.write(row);
	}

	public OperationResult getOutput() {
		return output;
	}

	public void setOutput(String name, String value) {
		if (output != null)
			output.setOutput(name, value);
	}

	public void flush() {
	}

	@Override
	public EventSink getEventSink() {
		return output;
	}

	// running operations
	/** Runs an operation whose committed rows become this context's current row and reach the handler. */
	public void run(DataSource op, Properties props, QueryHandler rowHandler) throws DataException {
		op.execute(new Context(objects, props, null, output, this, rowHandler));
	}

	/** Runs an operation and returns the rows it commits. */
	public Properties[] fetch(DataSource op, Properties props) throws DataException {
		ArrayList<Properties> rows = new ArrayList<>();
		op.execute(new Context(objects, props, null, null, this, rows::add));
		return rows.toArray(new Properties[0]);
	}

	public Properties[] execute(DataSource op, Properties props) throws DataException {
		return fetch(op, props);
	}

	/** A reader over the rows the operation commits, run in this context. */
	public StorageReader openReader(DataSource op, Properties props) throws DataException {
		return new ResultIterable(this, op, props);
	}

	/** Runs another operation in this one's place, writing to the same output. */
	public void forward(DataSource op, Properties props) throws DataException {
		op.execute(new Context(objects, props, null, output, null, null));
	}
}
