/*
 * Converts an expression into a Literal, or fails with CodecException.
 */
package RensaTo;

public interface ValueConverter
{
  Literal convert(Expression value) throws CodecException;
}
