package RensaTo;

/**
 * A named text part of a message: a form field.
 */
public class NamedPart
{
	private String name = "";
	private String value = "";

	public NamedPart()
	{
	}

	public NamedPart(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
