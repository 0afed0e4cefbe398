package RensaTo;

/**
 * An output of an OData operation: its name, the alias it is written as (empty for the name) and
 * its Edm type.
 */
public class OutputParameter {
	public String name;
	public String alias;
	public String type;

	public OutputParameter(String name, String alias, String type) {
		this.name = name;
		this.alias = alias;
		this.type = type;
	}
}
