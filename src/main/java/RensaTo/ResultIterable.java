package RensaTo;

import java.util.Iterator;

/**
 * Reads nodes sequentially through a delegate reader; can also be iterated.
 */
public class ResultIterable implements StorageReader
{
	// The delegate instance
	private NodeReader delegate = null;


	/**
	 * Creates a new ResultIterable for the given source id and properties.
	 *
	 * @param env the environment
	 * @param sysId the id of the source
	 * @param properties the properties of the nodes
	 */
	public ResultIterable(Environment env, String sysId, Properties properties)
		throws CodecException
	{
		// The reader is opened at construction, so open failures surface as a CodecException from
		// the constructor.
		delegate = NodeReader.open(env,
			sysId, properties, null, null, false);
	}

	/**
	 * Creates a new ResultIterable for the given DataSource and properties.
	 *
	 * @param env the environment
	 * @param src a DataSource
	 * @param properties the properties of the nodes
	 */
	public ResultIterable(Environment env, DataSource src, Properties properties)
		throws CodecException
	{
		delegate = NodeReader.open(env,
			src, properties, null, null, false);
	}

	/**
	 * @see StorageReader#getMin()
	 */
	@Override
	public int getMin()
	{
		return delegate.getMin();
	}

	/**
	 * @see StorageReader#setMin(int)
	 */
	@Override
	public void setMin(int value)
		throws CodecException
	{
		delegate.setMin(value);
	}

	/**
	 * @see StorageReader#getMax()
	 */
	@Override
	public int getMax()
	{
		return delegate.getMax();
	}

	/**
	 * @see StorageReader#setMax(int)
	 */
	@Override
	public void setMax(int value)
		throws CodecException
	{
		delegate.setMax(value);
	}

	/**
	 * @see StorageReader#getDepth()
	 */
	@Override
	public int getDepth()
	{
		return delegate.getDepth();
	}

	/**
	 * @see StorageReader#setDepth(int)
	 */
	@Override
	public void setDepth(int value)
		throws CodecException
	{
		delegate.setDepth(value);
	}

	/**
	 * Returns internal delegate instance
	 *
	 * @return the delegate reader
	 */
	public NodeReader getDelegate()
	{
		return delegate;
	}

	/**
	 * @see StorageReader#hasNextNode()
	 */
	@Override
	public boolean hasNextNode()
		throws CodecException
	{
		// hasNextNode and the iterator's hasNext both call matchesAt(-1) and give the same answer.
		return delegate.matchesAt(-1);
	}

	/**
	 * @see StorageReader#matchesAt(int)
	 */
	@Override
	public boolean matchesAt(int skip)
		throws CodecException
	{
		return delegate.matchesAt(skip);
	}

	/**
	 * @see StorageReader#nextNode()
	 */
	@Override
	public Properties nextNode()
		throws CodecException
	{
		return delegate.nextNode();
	}

	/**
	 * @see StorageReader#peekNode()
	 */
	@Override
	public Properties peekNode()
		throws CodecException
	{
		return delegate.peekNode();
	}

	/**
	 * @see StorageReader#setFilter(Context)
	 */
	@Override
	public void setFilter(Context vc)
		throws CodecException
	{
		delegate.setFilter(vc);
	}

	/**
	 * @see StorageReader#clearErrorHandler()
	 */
	@Override
	public void clearErrorHandler()
		throws CodecException
	{
		delegate.setErrorHandler(null);
	}

	/**
	 * @see StorageReader#setErrorHandler(CodecException)
	 */
	@Override
	public void setErrorHandler(CodecException ceh)
		throws CodecException
	{
		delegate.setErrorHandler(ceh);
	}

	/**
	 * @see StorageReader#currentNode()
	 */
	@Override
	public Properties currentNode()
		throws CodecException
	{
		return delegate.currentNode();
	}

	/**
	 * @see StorageReader#isClosed()
	 */
	@Override
	public boolean isClosed()
	{
		return delegate.isClosed();
	}

	/**
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Properties> iterator()
	{
		// Each call returns a new iterator, but all of them share the one delegate. Nodes consumed
		// by one iterator are therefore gone for the others and for nextNode. The iterator is raw,
		// so next returns Object.
		return new ResultIterator();
	}

	/**
	 * Iterator implementation
	 */
	class ResultIterator
		implements Iterator
	{

		/**
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext()
		{
			try
			{
				return delegate.matchesAt(-1);
			}
			catch (CodecException e)
			{
				// Iterator methods cannot throw checked exceptions, so a CodecException is wrapped
				// in a RuntimeException.
				throw new RuntimeException(e);
			}
		}

		/**
		 * Reads the next node from the delegate.
		 */
		public Properties nextItem()
		{
			try
			{
				return delegate.nextNode();
			}
			catch (CodecException e)
			{
				throw new RuntimeException(e);
			}
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove()
		{
			// This always throws a plain RuntimeException, not UnsupportedOperationException.
			throw new RuntimeException("Remove is not supported.");

		}

		/**
		 * @see java.util.Iterator#next()
		 */
		@Override
		public Object next() {
			// hasNext is not checked here, so calling past the end does whatever delegate.nextNode
			// does.
			return nextItem();
		}

	}

}
