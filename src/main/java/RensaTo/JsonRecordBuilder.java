/*
 * Turns decoder events for a stream of records into rows of strings and hands them to a record
 * source in batches. onData feeds each chunk's bytes to an AvroDecoder that calls back the value,
 * array and scalar handlers here. A top-level value opens a row, scalars fill it column by column,
 * and captured nested values or arrays are serialized through a ValueBuffer into one string
 * column. The column arrays, indexed by columnIndex from 1, must be set before decoding, and once
 * failed is set every event handler returns at once.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.Vector;

class JsonRecordBuilder implements ValueListener, StreamListener
{
	/**
	 * Row limit; -1, the constructor default, means no limit.
	 */
	private int maxRows;

	private int batchCount;

	/**
	 * When false, a nested value opened at depth 0 inside a row is captured whole into the value
	 * buffer instead of being walked field by field.
	 */
	private boolean streaming;

	private int columnCount;

	private RecordSource sink;

	private AvroDecoder parser;

	/**
	 * Current batch, created by the sink on the first row after each flush and set to null once it
	 * reaches batchCount rows.
	 */
	private ArrayList<Vector> batches;

	/**
	 * Counts rows stored across all batches, for comparison with maxRows.
	 */
	private int batchesAdded;

	/**
	 * Set on an error or once maxRows rows are stored.
	 */
	private boolean failed;
	
	// Column info.

	private int[] skipCounts;
	/**
	 * Per-column arrays indexed by columnIndex: fillCounts is how many nulls replace a null or
	 * uncaptured field, skipCounts how far the index then advances, nestedFlags whether an array
	 * column is captured.
	 */
	private int[] fillCounts;
	private boolean[] nestedFlags;
	private int[] columnTypes;

	// Row data
	
	private boolean inRow;
	private Vector currentRow;
	private int columnIndex;

	// State
	
	private int depth;
	/**
	 * depth counts open levels being serialized, skipDepth counts open non-meta fields in a
	 * streamed row, and skipping is true while an uncaptured array is passed over.
	 */
	private int skipDepth;
	private boolean skipping;

	// Temporary values

	private ValueBuffer valueBuffer;
	/**
	 * One flag per field opened in a streamed row, 1 for a meta key, popped by onEndValue.
	 */
	private IntStack flagStack;

	JsonRecordBuilder(RecordSource sink, Schema metadata)
	{
		this.sink = sink;
		this.parser = new AvroDecoder(this);

		this.parser.setSchema(metadata);

		this.maxRows = -1;
		this.batchesAdded = 0;
		this.streaming = true;
		this.depth = 0;

		this.valueBuffer = new ValueBuffer();
		this.flagStack = new IntStack();

		this.failed = false;
	}

	/**
	 * Marks the builder failed and forwards the exception to the sink; onEndValue also calls it
	 * with null when maxRows is reached.
	 */
	private void fail(Exception exc)
	{
		this.failed = true;

		this.sink.fail(exc);
	}
	
	@Override
	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}
	
	@Override
	public void setBatchCount(int count)
	{
		this.batchCount = count;
	}
	
	@Override
	public void setStreaming(boolean streaming)
	{
		this.streaming = streaming;
	}
	
	public void setColumnCount(int count)
	{
		this.columnCount = count;
	}
	
	public void setSkipCounts(int[] skipCounts)
	{
		this.skipCounts = skipCounts;
	}
	
	public void setFillCounts(int[] fillCounts)
	{
		this.fillCounts = fillCounts;
	}
	
	public void setNestedFlags(boolean[] nestedFlags)
	{
		this.nestedFlags = nestedFlags;
	}
	
	public void setColumnTypes(int[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	@Override
	public void onData(ResponseChunk chunk)
	{
		if (this.failed)
		{
			return;
		}

		try
		{
			// Each chunk is decoded in one call; any reading or decoding exception goes to fail
			// instead of being thrown.
			byte[] data = ((HttpResponse)chunk.getResponse()).getEntity().getContent().getBytes();

			this.parser.decodeBuffer(data, 0, data.length);
		}
		catch (Exception exc)
		{
			this.fail(exc);
		}
	}

	@Override
	public void flush() throws CodecException
	{
		// After an automatic flush batches is null, so rows already flushed are not flushed again.
		if (this.batches != null && this.batches.size() > 0)
		{
			this.sink.flush();
		}
	}

	@Override
	public void setMetadata(Schema metadata)
	{
	}

	@Override
	public void onStartValue(String key, Object num)
	{
		if (this.failed)
		{
			return;
		}

		// Inside a captured value, or at row level when not streaming, the value joins the buffer;
		// at depth 0 the buffer is reset and given a null key.
		if (this.depth > 0 || (!this.streaming && this.inRow))
		{
			if (this.depth == 0)
			{
				this.valueBuffer.reset();
			}
			
			if (!this.skipping)
			{
				this.valueBuffer.append(depth == 0 ? null : key);
			}

			this.depth++;
		}
		else if (this.inRow)
		{
			// Non-meta fields advance the column and raise skipDepth; meta fields only push their
			// flag.
			boolean skip = isMetaKey(key);

			this.flagStack.push(skip ? 1 : 0);

			if (!skip)
			{
				this.columnIndex++;
				this.skipDepth++;
			}
		}
		else 
		{
			// A value opened outside any row starts a new row.
			this.currentRow = new Vector(this.columnCount);
			this.skipDepth = 0;
			this.inRow = true;
			this.columnIndex = 1;
		}
	}

	@Override
	public void onEndValue()
	{
		if (this.failed)
		{
			return;
		}

		// At depth 0 the built text becomes one column, an empty object being stored as null.
		if (this.depth > 0)
		{
			this.depth--;

			if (!this.skipping)
			{
				this.valueBuffer.endValue();
			}

			if (this.depth == 0)
			{
				if (!this.skipping)
				{
					String value = this.valueBuffer.build();

					if (value.equals("{}"))
					{
						this.currentRow.add(null);
					}
					else
					{
						this.currentRow.add(value);
					}

					this.columnIndex++;
				}

				this.skipping = false;
			}
		}
		else if (this.skipDepth > 0)
		{
			// A meta field returns without lowering skipDepth, since onStartValue raised it only
			// for non-meta fields.
			boolean skip = (this.flagStack.pop() == 1);

			if (skip)
			{
				return;
			}

			this.skipDepth--;
		}
		else 
		{
			// The row itself has closed and is appended to the batch.
			this.inRow = false;

			if (this.batches == null)
			{
				try
				{
					this.batches = this.sink.createBatches();
				}
				catch (CodecException exc)
				{
					this.fail(exc);
					return;
				}
			}

			this.batches.add(this.currentRow);

			this.batchesAdded++;

			// With maxRows 3 the third row sets failed; after it is stored and any flush done,
			// fail(null) notifies the sink.
			if (this.maxRows != -1 && this.batchesAdded == this.maxRows)
			{
				this.failed = true;
			}

			// A full batch is flushed and dropped so the next row gets a fresh one.
			if (this.batches.size() == this.batchCount)
			{
				try
				{
					this.sink.flush();
				}
				catch (CodecException exc)
				{
					this.fail(exc);
					return;
				}

				this.batches = null;
			}

			if(this.failed)
			{
				this.fail(null);
			}
		}
	}

	@Override
	public void onStartArray(String key)
	{
		if (this.failed)
		{
			return;
		}

		if (this.depth == 0)
		{
			// An uncaptured array adds fillCounts nulls and moves columnIndex on by skipCounts; a
			// captured one restarts the buffer with a null key.
			this.skipping = !this.nestedFlags[this.columnIndex];

			if (this.skipping)
			{
				int fillCount = this.fillCounts[this.columnIndex];

				this.columnIndex += this.skipCounts[this.columnIndex];

				for (int idx = 0; idx < fillCount; idx++)
				{
					this.currentRow.add(null);
				}
			}
			else
			{
				this.valueBuffer.reset();
				this.valueBuffer.add(null);
			}
		}
		else 
		{
			if (!this.skipping)
			{
				this.valueBuffer.add(key);
			}
		}

		// depth rises even for skipped arrays so the matching onEndArray brings it back to zero.
		this.depth++;
	}

	@Override
	public void onEndArray()
	{
		if (this.failed)
		{
			return;
		}
		
		this.depth--;
		
		if (!this.skipping)
		{
			this.valueBuffer.endArray();
		}

		// Back at depth 0 a captured array becomes one column, an empty one stored as null;
		// skipping is cleared either way.
		if (this.depth == 0)
		{
			if (!this.skipping)
			{
				String value = this.valueBuffer.build();

				if (value.equals("[]"))
				{
					this.currentRow.add(null);
				}
				else
				{
					this.currentRow.add(value);
				}

				this.columnIndex++;
			}

			this.skipping = false;
		}
	}

	@Override
	public void onKey(String key)
	{
	}

	@Override
	public void onDocumentEnd()
	{
	}

	/**
	 * Picks the conversion from dataType, the column type code, before looking at the Java type of
	 * obj.
	 */
	static String formatValue(int dataType, ColumnType columnType, Field meta, Object obj)
	{
		if (obj == null)
		{
			return null;
		}

		// Timestamps arrive as microseconds; the epoch offset is added before scaling to ticks.
		if (dataType == QueryResponseHandler.TYPE_TIMESTAMP)
		{
			// Microseconds -> ticks.

			long ticks = ((((Long)obj) + QueryResponseHandler.EPOCH_TICKS_MICROS) * QueryResponseHandler.TICKS_PER_MICRO);

			return "" + ticks;
		}

		// The time in ticks is rounded down to a whole millisecond by removing the remainder
		// modulo TICKS_PER_MILLI.
		if (dataType == QueryResponseHandler.TYPE_TIME)
		{
			// Microseconds -> ticks.

			long ticks = ((Long)obj) * QueryResponseHandler.TICKS_PER_MICRO;

			// Truncate to milliseconds.

			ticks = ticks - (ticks % QueryResponseHandler.TICKS_PER_MILLI);

			return "" + ticks;
		}

		if (dataType == QueryResponseHandler.TYPE_DATE)
		{
			// Day -> ticks.

			long ticks = ((Long)obj + QueryResponseHandler.EPOCH_DAYS_OFFSET) * QueryResponseHandler.TICKS_PER_DAY;

			return "" + ticks;
		}

		if (dataType == QueryResponseHandler.TYPE_DATETIME)
		{
			// Reads year-month-dayThour:minute:second.fraction digit by digit; each separator
			// moves part on and any other character is taken as a decimal digit.
			String text = (String)obj;
			int part = 0;
			int length = 6;

			int y = 0, mo = 0, dd = 0, h = 0, m = 0, s = 0, us = 0;

			for (int idx = 0; idx < text.length(); idx++)
			{
				char c = text.charAt(idx);

				switch (part)
				{
					case 0:
						if (c == '-') part++;
						else y = (y * 10) + (c - '0');
					break;
					case 1:
						if (c == '-') part++;
						else mo = (mo * 10) + (c - '0');
					break;
					case 2:
						if (c == 'T') part++;
						else dd = (dd * 10) + (c - '0');
					break;
					case 3:
						if (c == ':') part++;
						else h = (h * 10) + (c - '0');
					break;
					case 4:
						if (c == ':') part++;
						else m = (m * 10) + (c - '0');
					break;
					case 5:
						if (c == '.') part++;
						else s = (s * 10) + (c - '0');
					break;
					case 6:
						us = (us * 10) + (c - '0');
						length--;
					break;
				}
			}

			// length counts fraction digits left out of six, so for .5 us is 5 with length 5 and
			// five multiplications give 500000; no fraction leaves us at 0.
			while (us != 0 && length > 0)
			{
				us *= 10;
				length--;
			}

			long micros = new DateTimeValue(y, mo, dd, h, m, s).toUtc().toMicros() + (us * QueryResponseHandler.TICKS_PER_MICRO);

			return "" + micros;
		}

		if (dataType == QueryResponseHandler.TYPE_NUMERIC || dataType == QueryResponseHandler.TYPE_BIGNUMERIC)
		{
			// Numeric values are decoded as text from the byte range given by meta's offset and
			// length.
			return ByteUtils.decodeString((byte[])obj, meta.offset, meta.length);
		}

		// Other byte arrays go through CodecUtils.encode; an encoding error yields null.
		if (obj instanceof byte[])
		{
			try
			{
				return CodecUtils.encode((byte[])obj);
			}
			catch (Exception exc)
			{
				return null;
			}
		}

		if (columnType == ColumnType.CString)
		{
			return (String)obj;
		}

		return "" + obj;
	}

	@Override
	public void onScalar(String key, ColumnType columnType, ValueEncoding encoding, Field meta, Object obj)
	{
		if (this.failed)
		{
			return;
		}

		// Nested scalars go into the buffer unless the array around them is skipped.
		if (this.depth > 0)
		{
			if (!this.skipping)
			{
				this.valueBuffer.addTyped(key, columnType, obj);
			}
		}
		else if (obj != null)
		{
			String value = formatValue(this.columnTypes[this.columnIndex], columnType, meta, obj);

			this.currentRow.add(value);

			this.columnIndex++;
		}
		else
		{
			// A null top-level scalar adds fillCounts nulls and advances by skipCounts, as an
			// uncaptured array does.
			int fillCount = this.fillCounts[this.columnIndex];

			this.columnIndex += this.skipCounts[this.columnIndex];

			for (int idx = 0; idx < fillCount; idx++)
			{
				this.currentRow.add(null);
			}
		}
	}

	/**
	 * Keys starting with two underscores are meta keys, left out of the column count.
	 */
	static boolean isMetaKey(String key)
	{
		return key.startsWith("__");
	}
}
