package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An OData operation as its writers see it: its outputs (OutputParameter).
 */
public class ODataOperation {
	public List<OutputParameter> outputs = new ArrayList<OutputParameter>();
}
