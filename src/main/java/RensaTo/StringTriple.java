/*
 * Holds three mutable strings, each empty when built with the no-argument constructor, with plain
 * getters and setters. clone is public and returns whatever the BaseModel clone produces.
 */
package RensaTo;

public class StringTriple extends BaseModel
{
	protected String first;
	protected String second;
	protected String third;

	public StringTriple()
	{
		this("", "", "");
	}

	public StringTriple(String first, String second, String third)
	{	
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst()
	{
		return this.first;
	}

	public String getSecond()
	{
		return this.second;
	}

	public String getThird()
	{
		return this.third;
	}

	public void setFirst(String value)
	{
		this.first = value;
	}

	public void setSecond(String value)
	{
		this.second = value;
	}

	public void setThird(String value)
	{
		this.third = value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
}
