package RensaTo;

public class ConnectionStringParser
{
	private String connectionString;		// The connection string.
	private int position;				// The current position.
	private StringBuffer buffer;			// A string to reduce the allocation while Parsing.
	private boolean allowKeyOnly = false;		// Allows key only. 
	private char separator = ';';			// The separator. Default is semi-colon. 
	private boolean useBraces = false;		// Uses braces. The braces are used for enclosing values. 

	// Constants
	private static final int STATE_START = 1;
	private static final int STATE_KEY = 2;
	private static final int STATE_KEY_END = 3;
	private static final int STATE_VALUE_START = 4;
	private static final int STATE_UNQUOTED_VALUE = 5;
	private static final int STATE_DOUBLE_QUOTED = 6;
	private static final int STATE_DOUBLE_QUOTE_END = 7;
	private static final int STATE_SINGLE_QUOTED = 8;
	private static final int STATE_SINGLE_QUOTE_END = 9;
	private static final int STATE_VALUE_END = 10;
	private static final int STATE_TRAILING = 11;
	private static final int STATE_KEY_ONLY = 12;
	private static final int STATE_BRACE = 13;
	private static final int STATE_BRACE_END = 14;
	private static final int STATE_BRACE_ESCAPE = 15;

	/**
	* The constructor contains a connection string.
	*
	* @param connectionString The connection string.
	*/
	public ConnectionStringParser(String connectionString) throws Exception
	{
		if (connectionString == null)
		{
			throw ExceptionFactory.create("ConnectionStringException", "The connection string is invalid.", new Object[0]);
		}

		this.connectionString = connectionString;
		this.position = 0;
		this.buffer = new StringBuffer();
	}

	/**
	* Sets 'UseBraces'.
	*/
	public void setUseBraces(boolean value)
	{
		this.useBraces = value;
	}

	/**
	* Sets 'AllowKeyOnly'.
	*/
	public void setAllowKeyOnly(boolean value)
	{
		this.allowKeyOnly = value;
	}

	/**
	* Sets 'Separator'.
	*
	* @param value The value.
	*/
	public void setSeparator(char value)
	{
		this.separator = value;
	}

	/**
	* Returns the next key value pair of a connection string.
	*
	* @return The key pair value containing the pair.
	*/
	public ConnectionStringPair nextPair() throws Exception
	{
		// Return null if there is no more string left.

		if (this.position >= this.connectionString.length())
		{
			return null;
		}

		// The pair object. 

		ConnectionStringPair entry = new ConnectionStringPair();

		// Parse the string until a pair is found. 
		// This is implemented as a state machine. 

		char c = 0;
		int state = STATE_START;

		// Loop on all characters. 

		this.buffer.setLength(0);

		for (int len = this.connectionString.length(); this.position < len; ++this.position)
		{
			c = this.connectionString.charAt(this.position);

			// Validate according to state. 

			switch (state)
			{
			case STATE_START:			// STATE_START state.
				if (this.separator == c || Character.isWhitespace(c))
				{
					// Empty.
				}
				else if (c == 0)
				{
					state = STATE_TRAILING;
				}
				else if ('=' == c)
				{
					state = STATE_KEY_END;
				}
				else
				{
					state = STATE_KEY;

					this.buffer.append(c);
				}
				break;

			case STATE_KEY:				// STATE_KEY state.
				if ('=' == c)
				{
					state = STATE_KEY_END;
				}
				else if (this.allowKeyOnly && this.separator == c)
				{
					state = STATE_KEY_ONLY;

					entry.keyText = trimTrailing(this.buffer);
					entry.key = CodecUtils.nullIfEmpty(entry.keyText);
				}
				else
				{
					this.buffer.append(c);
				}
				break;

			case STATE_KEY_END:			// STATE_KEY_END state.
				
				if ('=' == c)
				{
					state = STATE_KEY;

					this.buffer.append('=');
				}
				else
				{
					// Assign the value to the pair.

					entry.keyText = trimTrailing(this.buffer);
					entry.key = CodecUtils.nullIfEmpty(entry.keyText);

					// Check for valid key. 

					if (null == entry.key || entry.key.length() == 0)
					{
						throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
					}
					else
					{
						if (!isValidKey(entry.key, this.separator))
						{
							throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string key name [{0}]", new Object[] { entry.key });
						}

						// Reset the buffer and continue. 

						this.buffer.setLength(0);
						state = STATE_VALUE_START;
					}
				}
				break;

			case STATE_VALUE_START:		// STATE_VALUE_START state.
			case STATE_UNQUOTED_VALUE:	// STATE_UNQUOTED_VALUE state.
			case STATE_VALUE_END:		// STATE_VALUE_END state.
				break;

			case STATE_DOUBLE_QUOTED:	// STATE_DOUBLE_QUOTED state.
				if ('"' == c)
				{
					state = STATE_DOUBLE_QUOTE_END;
				}
				else if (0 == c)
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
				else
				{
					this.buffer.append(c);
				}
				break;

			case STATE_DOUBLE_QUOTE_END:// STATE_DOUBLE_QUOTE_END state.
				if ('"' == c)
				{
					state = STATE_DOUBLE_QUOTED;

					this.buffer.append(c);
				}
				else
				{
					entry.value = extractValue(this.buffer, false);
					state = STATE_VALUE_END;
				}
				break;

			case STATE_SINGLE_QUOTED:	// STATE_SINGLE_QUOTED state.
				if ('\'' == c)
				{
					state = STATE_SINGLE_QUOTE_END;
				}
				else if (0 == c)
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
				else
				{
					this.buffer.append(c);
				}
				break;

			case STATE_SINGLE_QUOTE_END:// STATE_SINGLE_QUOTE_END state.
				if ('\'' == c)
				{
					state = STATE_SINGLE_QUOTED;

					this.buffer.append(c);
				}
				else
				{
					entry.value = extractValue(this.buffer, false);
					state = STATE_VALUE_END;
				}
				break;

			case STATE_TRAILING:		// STATE_TRAILING state.
				if (c != 0 && !Character.isWhitespace(c))
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
				break;

			case STATE_BRACE:			// STATE_BRACE state.
				if ('}' == c)
				{
					state = STATE_BRACE_END;
				}
				else if (0 == c)
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
				else
				{
					this.buffer.append(c);
				}
				break;

			case STATE_BRACE_END:		// STATE_BRACE_END state.
				if ('}' == c)
				{
					state = STATE_BRACE;

					this.buffer.append(c);
				}
				else
				{
					entry.value = extractValue(this.buffer, false);
					state = STATE_VALUE_END;
				}
				break;

			case STATE_BRACE_ESCAPE:	// STATE_BRACE_ESCAPE state.
				if ('}' == c)
				{
					state = STATE_BRACE;
				}
				else
				{
					this.buffer.append('}');
					state = STATE_UNQUOTED_VALUE;
				}
				break;

			default:
				throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
			}

			// Parse the value if needed.

			if (state == STATE_UNQUOTED_VALUE)
			{
				if (separator == c)
				{
					break;
				}
				else
				{
					this.buffer.append(c);
				}
			}
			else if (state == STATE_VALUE_START)
			{
				if ('\'' == c)
				{
					state = STATE_SINGLE_QUOTED;
				}
				else if ('"' == c)
				{
					state = STATE_DOUBLE_QUOTED;
				}
				else if (useBraces && '{' == c)
				{
					state = STATE_BRACE;
				}
				else if (useBraces && '}' == c)
				{
					state = STATE_BRACE_ESCAPE;
				}
				else if (separator == c)
				{
					break;
				}
				else if (0 == c)
				{
					break;
				}
				else
				{
					state = STATE_UNQUOTED_VALUE;

					this.buffer.append(c);
				}
			}
			else if ((state == STATE_VALUE_END || state == STATE_KEY_ONLY) && !Character.isWhitespace(c))
			{
				if (separator == c)
				{
					break;
				}
				else if (c != 0)
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
				else
				{
					state = STATE_TRAILING;
				}
			}
		}

		// Finish the pair according to the final state. 

		switch (state)
		{
		case STATE_START:					// STATE_START state.
		case STATE_VALUE_START:				// STATE_VALUE_START state.
		case STATE_TRAILING:				// STATE_TRAILING state.
			break;

		case STATE_KEY:						// STATE_KEY state.
			if (this.allowKeyOnly)
			{
				entry.keyText = trimTrailing(this.buffer);
				entry.key = CodecUtils.nullIfEmpty(entry.keyText);
				entry.value = null;
			}
			else
			{
				throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
			}
			break;
		case STATE_KEY_END:					// STATE_KEY_END state.
			entry.keyText = trimTrailing(this.buffer);
			entry.key = CodecUtils.nullIfEmpty(entry.keyText);

			if (null == entry.key || entry.key.length() <= 0)
			{
				throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
			}
			break;
		case STATE_UNQUOTED_VALUE:			// STATE_UNQUOTED_VALUE state
			entry.value = extractValue(this.buffer, true);

			if (entry.value.length() > 0)
			{
				char f = entry.value.charAt(entry.value.length() - 1);

				if ('\'' == f || '"' == f)
				{
					throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
				}
			}
			break;

		case STATE_DOUBLE_QUOTED:			// STATE_DOUBLE_QUOTED state.
		case STATE_SINGLE_QUOTED:			// STATE_SINGLE_QUOTED state.
		case STATE_BRACE:					// STATE_BRACE state.
			{
				throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
			}

		case STATE_DOUBLE_QUOTE_END:		// STATE_DOUBLE_QUOTE_END state.
		case STATE_SINGLE_QUOTE_END:		// STATE_SINGLE_QUOTE_END state.
		case STATE_VALUE_END:				// STATE_VALUE_END state.
		case STATE_BRACE_END:				// STATE_BRACE_END state.
			entry.value = extractValue(this.buffer, false);
			break;
		case STATE_KEY_ONLY:
			entry.value = null;
			break;
		default:
			throw ExceptionFactory.create("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[] { this.position });
		}

		// Check for separator. 

		if (this.separator == c && this.position < this.connectionString.length())
		{
			++this.position;
		}

		// Return the key value pair. 

		return entry;
	}

	/**
	* Trims the trailing white space.
	*
	* @param buffer The value.
	* @return The result string value.
	*/
	private static String trimTrailing(StringBuffer buffer)
	{
		int length = buffer.length();

		while (0 < length && Character.isWhitespace(buffer.charAt(length - 1)))
		{
			--length;
		}

		return buffer.substring(0, length);
	}

	private static String extractValue(StringBuffer buffer, boolean trim)
	{
		int start = 0;
		int length = buffer.length();

		if (trim)
		{
			while (start < length && Character.isWhitespace(buffer.charAt(start)))
			{
				++start;
			}

			while (0 < length && Character.isWhitespace(buffer.charAt(length - 1)))
			{
				--length;
			}
		}

		return buffer.substring(start, length);
	}

	/**
	* Checks for valid key.
	*
	* @param key The key value.
	* @param separator The separator value.
	* @return true of the key is valid, otherwise false.
	*/
	private static boolean isValidKey(String key, char separator)
	{
		return (null != key)
			 && (0 < key.length())
			 && (separator != key.charAt(0))
			 && !Character.isWhitespace(key.charAt(0))
			 && (-1 == key.indexOf('\u0000'));
	}
	
}
