package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkpoint of a query that runs in stages (1 job inserted, 2 read session wanted, 3 read
 * session made, 4 job results wanted): the values saved with it are put back when the
 * statement's operation runs again before the query finished. Kept in the statement's state
 * store.
 */
public class QueryCheckpoint {
	private static final String KEY = "querycheckpoint";
	private final int stage;
	private final Properties saved = new Properties();

	public QueryCheckpoint(int stage) {
		this.stage = stage;
	}

	public int getStage() {
		return stage;
	}

	public void save(Properties props, String name) {
		saved.set(name, props.get(name));
	}

	public void saveIndexed(Properties props, String name) {
		saved.clear(name);
		for (int i = 0; i < props.count(name); i++)
			saved.append(name, props.getItem(name, i));
	}

	public void restore(Properties props) {
		for (String name : saved.keys()) {
			props.clear(name);
			for (int i = 0; i < saved.count(name); i++)
				props.append(name, saved.getItem(name, i));
		}
	}

	public void store(Context context) {
		StateStore store = (StateStore) context.lookup("statestore");
		if (store != null)
			store.put(KEY, this);
	}

	public static QueryCheckpoint load(Context context) {
		StateStore store = (StateStore) context.lookup("statestore");
		return store == null ? null : (QueryCheckpoint) store.get(KEY);
	}

	public static void cleanup(Context context) {
		StateStore store = (StateStore) context.lookup("statestore");
		if (store != null)
			store.remove(KEY);
	}
}
