/*
 * Wraps a ValueAdapter so every read runs between source.beginGuard() and source.endGuard(); the
 * finally block still calls endGuard when the wrapped read throws.
 */
package RensaTo;

import com.google.protobuf.InvalidProtocolBufferException;

public final class NestingGuard
{
	public static final <T extends Element> ValueAdapter<T> guard(final ValueAdapter<T> adapter) 
	{
		return new GuardedAdapter<T>()
		{
			@Override
			public T read(TokenReader source, ReadContext context) throws InvalidProtocolBufferException
			{
				try
				{
					source.beginGuard();
					
					return adapter.read(source, context);
				}
				finally
				{
					source.endGuard();
				}
			}
		};
	}
	
	private NestingGuard()
	{

	}
}
