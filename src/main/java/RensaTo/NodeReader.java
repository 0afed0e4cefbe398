package RensaTo;

import java.util.ArrayDeque;

/**
 * Reads the rows an operation commits as nodes, on demand: each time it needs a node it runs the
 * operation once more (through Context.fetch, in the context it was opened in, with its own copy
 * of the properties), until a run commits nothing. min nodes are skipped first, max (0: no limit)
 * caps the nodes returned, and a filter context passes only nodes that hold each of its
 * properties' values.
 */
public class NodeReader {
	private final Context context;
	private final DataSource source;
	private final Properties properties = new Properties();
	private final ArrayDeque<Properties> ahead = new ArrayDeque<>();
	private Properties current;
	private Context filter;
	private CodecException error;
	private int min, max, depth = 1, skipped, taken;
	private boolean ended, closed;

	private NodeReader(Context context, DataSource source, Properties properties) {
		this.context = context;
		this.source = source;
		this.properties.merge(properties);
	}

	/** The reader of an operation run in env, which is the Context; the other arguments are unused. */
	public static NodeReader open(Environment env, DataSource source, Properties properties, Object a, Object b, boolean c) {
		return new NodeReader((Context) env, source, properties);
	}

	/** The reader of the operation the context holds under the name sysId. */
	public static NodeReader open(Environment env, String sysId, Properties properties, Object a, Object b, boolean c) {
		return open(env, (DataSource) ((Context) env).lookup(sysId), properties, a, b, c);
	}

	public int getMin() {
		return min;
	}

	public void setMin(int value) {
		min = value;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int value) {
		max = value;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int value) {
		depth = value;
	}

	/** A setting handed to the operation with its properties. */
	public void setSetting(String name, int value) {
		properties.set(name, String.valueOf(value));
	}

	/** True when a node is there skip + 1 places ahead (-1 and 0: the next one). */
	public boolean matchesAt(int skip) {
		int count = Math.max(skip, 0) + 1;
		while (ahead.size() < count && !ended && !closed) {
			if (error != null) {
				CodecException e = error;
				error = null;
				throw e;
			}
			Properties[] rows = context.fetch(source, properties);
			ended = rows.length == 0;
			for (Properties row : rows)
				if (skipped < min)
					skipped++;
				else if (passes(row))
					ahead.add(row);
		}
		return ahead.size() >= count && (max <= 0 || taken + count <= max);
	}

	public Properties nextNode() {
		if (!matchesAt(-1))
			return null;
		taken++;
		return current = ahead.poll();
	}

	public Properties peekNode() {
		return matchesAt(-1) ? ahead.peek() : null;
	}

	public Properties currentNode() {
		return current;
	}

	public void setFilter(Context filter) {
		this.filter = filter;
	}

	/** An error the next read throws in place of reading; null clears it. */
	public void setErrorHandler(CodecException error) {
		this.error = error;
	}

	public boolean isClosed() {
		return closed || ended && ahead.isEmpty();
	}

	/** Stops reading and closes the operation when it holds resources. */
	public void close() {
		closed = true;
		ahead.clear();
		if (source instanceof AutoCloseable)
			try {
				((AutoCloseable) source).close();
			} catch (Exception e) {
				throw new CodecException("NodeReader", CodecUtils.getMessage(e), e);
			}
	}

	private boolean passes(Properties row) {
		if (filter == null)
			return true;
		for (String name : filter.getProperties().keys())
			if (!CodecUtils.equalsIgnoreCase(filter.getProperties().get(name), row.get(name)))
				return false;
		return true;
	}
}
