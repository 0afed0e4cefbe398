package RensaTo;

import java.util.HashMap;

/**
 * What a statement keeps between the runs of its operation (one per page): open readers, row
 * buffers and checkpoints, by name.
 */
public class StateStore extends HashMap<String, Object> {
	public Object get(String name) {
		return super.get(name);
	}

	public Object remove(String name) {
		return super.remove(name);
	}
}
