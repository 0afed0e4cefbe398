package RensaTo;

/**
 * A source an element may be read from as a stream.
 */
interface InputStreamSource {
}
