package RensaTo;

/**
 * Told of the progress of a block writer.
 */
interface ProgressListener {
}
