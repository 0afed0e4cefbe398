/*
 * Unchecked exception for a protocol buffer message that lacks required fields. The list
 * constructor keeps the given names and builds the message from them. The lite-runtime constructor
 * records no names and uses a fixed message instead. asInvalidProtocolBufferException turns the
 * exception into a checked protobuf exception with the same text.
 */
package RensaTo;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when a message is missing required fields.
 */
public class UninitializedMessageException extends RuntimeException {

    private static final long serialVersionUID = -7466929953374883507L;

    private final List<String> missingFields;

    public UninitializedMessageException(final MessageLite message) {
        super("Message was missing required fields.  (Lite runtime could not "
                + "determine which fields were missing).");
        // The lite runtime cannot name the missing fields, so no list is kept.
        missingFields = null;
    }

    public UninitializedMessageException(final List<String> missingFields) {
      super(buildMessage(missingFields));
      this.missingFields = missingFields;
    }

    /**
     * Get an unmodifiable list of the names of the required fields missing from this message.
     */
    public List<String> getMissingFields() {
        // The returned list is a read-only view of the stored list, not a copy.
        return Collections.unmodifiableList(missingFields);
    }

    /**
     * Converts this exception to an {@link InvalidProtocolBufferException}, for convenience.
     */
    public InvalidProtocolBufferException asInvalidProtocolBufferException() {
        // Only the message text is carried over; the field list and the stack trace are not.
        return new InvalidProtocolBufferException(getMessage());
    }

    private static String buildMessage(final List<String> missingFields) {
        final StringBuilder description = new StringBuilder(
                "Message missing required fields: ");
        // Names are joined with ", ". For example, ["a", "b"] gives "Message missing required
        // fields: a, b", and an empty list leaves only the prefix.
        boolean first = true;
        for (final String field : missingFields) {
            if (first) {
                first = false;
            } else {
                description.append(", ");
            }
            description.append(field);
        }
        return description.toString();
    }
}
