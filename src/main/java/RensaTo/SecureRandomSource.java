package RensaTo;

import java.security.SecureRandom;

/**
 * Random source backed by the platform SecureRandom; each instance owns its generator.
 */
public class SecureRandomSource extends RandomSource
{
	private SecureRandom random = null;

	public SecureRandomSource()
	{
		random = new java.security.SecureRandom();
	}

	/**
	 * Fill the specified array with random bytes.
	 */
	@Override
	public void fillBytes(byte buffer[])
	{
		random.nextBytes(buffer);
	}
}
