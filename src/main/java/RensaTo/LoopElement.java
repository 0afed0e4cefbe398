/*
 * Describes a loop element that holds at most two children and reports occurrence bounds. Its type
 * name is taken from child 0, else from item 0 when getChildCount is positive, else is empty.
 * toString shows it as "{ type[min,max] }", and toNode builds a "loop" XML element with name,
 * minOccurs and maxOccurs attributes and each item's node as a child.
 */
package RensaTo;

import java.util.Vector;

public class LoopElement extends BaseElement
{

	public LoopElement()
	{
		this.setMaxChildren(2);
	}

	@Override
	public String getTypeName()
	{
		// In this case, returns the type name of the first 
		// children. 

		if (this.hasChild(0))
		{
			return this.getChild(0).getTypeName();
		}

		if (this.getChildCount() > 0)
		{
			return this.getItem(0).getTypeName();
		}

		return "";
	}

	@Override
	public String toString()
	{
		return "{ " + this.getTypeName() + "[" + this.getMinOccurs() + "," + this.getMaxOccurs() + "] }";
	}

	@Override
	public XmlElement toNode()
	{
		Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();

		attributes.add(XmlFactory.createAttribute("name", this.getName()));
		attributes.add(XmlFactory.createAttribute("minOccurs", this.getMinOccurs()));
		attributes.add(XmlFactory.createAttribute("maxOccurs", this.getMaxOccurs()));

		XmlElement e = XmlFactory.createElement("loop", attributes, "");

		for (int i = 0; i < this.getChildCount(); i++) e.addChild(this.getItem(i).toNode());

		return e;

	}

}
