/*
 * Escapes text for use inside a JSON string, either as a new string or appended to a caller's
 * buffer; escape sizes its buffer to the input length and delegates to escapeTo.
 */
package RensaTo;

class JsonEscaper
{
	/** 
	* Escapes the character sequence supplied.
	*/
	public static String escape(String text)
	{
		if (null == text)
		{
			return text;
		}

		StringBuffer buffer = new StringBuffer(text.length());

		escapeTo(text, buffer);

		return buffer.toString();
	}

	/** 
	* Escapes the text into the buffer.
	*/
	public static void escapeTo(String text, StringBuffer buffer)
	{
		// A null text or buffer appends nothing.
		if (null == text || null == buffer)
		{ 
			return;
		}

		// Quote, backslash, slash and the newline, return, tab, backspace and form-feed characters
		// each become a backslash pair; every other character is copied unchanged.
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			if (c == '"')
			{
				buffer.append("\\\"");
			}
			else if (c == '\n')
			{
				buffer.append("\\n");
			}
			else if (c == '\r')
			{
				buffer.append("\\r");
			}
			else if (c == '\t')
			{
				buffer.append("\\t");
			}
			else if (c == '\b')
			{
				buffer.append("\\b");
			}
			else if (c == '\f')
			{
				buffer.append("\\f");
			}
			else if (c == '/')
			{
				buffer.append("\\/");
			}
			else if (c == '\\')
			{
				buffer.append("\\\\");
			}
			else
			{
				buffer.append(c);
			}
		}
	}

}
