/*
 * Decodes a chunked stream in which each chunk is a size line ended by CR LF, that many data
 * bytes, then two trailing bytes. A size of zero ends the stream. read() runs two states: 0 parses
 * a size line, 1 hands out data bytes. Up to 64 KiB of each chunk is buffered in block, and the
 * rest is read straight from the wrapped stream.
 */
package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

// reads from chunked array stream
public class BlockInputStream extends InputStream
{
	private int state = 0;
	private InputStream in = null;
	private long blockSize = 0;
	private long blockPos = 0;
	private boolean eof = false;
	
	private byte[] block = null;
	
	private static final int MAX_BUFFER_SIZE = 64 * 1024;
	
	public BlockInputStream(InputStream in)
	{
		this.in = in;
	}
	
	/**
	 * Peeks at the current byte without advancing; read() increments blockPos. Past the buffered
	 * part, bytes come from in, so in a 100000-byte chunk, bytes 65536 onward are read directly.
	 */
	private int readNextByte() throws IOException
	{
		if(block != null && blockPos < block.length)
			return ((int) block[(int) blockPos]) & 0xFF;
		
		block = null;
		
		return in.read();
	}

	@Override
	public int read() throws IOException
	{	
		if(eof)
			return -1;
		
		while(true)
		{
			switch(state)
			{
				case 0:
				{
					int sizeChar = 0;
					String blockSizeString = "";
					
					while(true)
					{
						sizeChar = readNextByte();
						
						if(sizeChar == -1)
						{
							eof = true;
							
							return -1;
						}					
					
						if(sizeChar == '\r')
						{
							// The byte after CR is consumed whatever it is.
							if(readNextByte() != '\n')
							{
								//stream end or error
								
								//TODO: silently dropping error
							}
							
							blockSize = StringUtil2.parseLength(blockSizeString);
							
							//EOF
							if(blockSize == 0)
							{
								eof = true;
								
								block = null;
								
								return -1;
							}
							
							if(blockSize < 0)
								throw new IOException("Invalid block size: " + blockSizeString);
							
							blockPos = 0;
							
							//long blocks are buffered partially, the rest is read from the stream
								
							//new block							
							block = new byte[(int) Math.min(blockSize, (long) MAX_BUFFER_SIZE)];
							
							int read = 0;
							
							// in.read may fill less than the buffer. Truncating keeps block.length
							// at the point where readNextByte switches over to in.
							read = in.read(block);
							
							if(read <= 0)
								block = null;
							else if(read != block.length)
								block = StringUtil2.truncate(block, 0, read);
							
							state = 1;
							
							// This break leaves only the inner loop; control then falls through
							// into case 1, the state just set.
							break;
						}
						
						if(sizeChar == '\n')
							continue;
								
						blockSizeString += (char) sizeChar;
					}
				}
				case 1:
				{
					if(blockPos < blockSize)
					{
						int read = readNextByte();	
						
						if(read < 0)
						{
							eof = true;
							
							return read;
						}
						
						blockPos++;
						
						return read;
					}
					
					// Dropping the buffer makes the two trailing bytes come from in.
					block = null;
					
					//skip \r\n after block
					readNextByte();
					readNextByte();
					
					state = 0;
					
					break;
				}
			}
		}
	}

	/** Reads through read(), so that its IOException for a bad size line is not swallowed. */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		Objects.checkFromIndexSize(off, len, b.length);
		int n = 0;
		for(int c; n < len && (c = read()) >= 0; n++)
			b[off + n] = (byte) c;
		// A len of 0 returns 0; -1 comes back only when a positive len copied nothing.
		return n == 0 && len > 0 ? -1 : n;
	}

	@Override
	public void close() throws IOException
	{
		block = null;
		in.close();
	}
	
	@Override
	public int available() throws IOException
	{
		if(eof)
			return 0;
		
		return in.available();
	}
}
