package RensaTo;

/**
 * Collects the cells of a repeated field into JSON text: JsonEventBuilder.
 */
class NestedValueParser extends JsonEventBuilder {
}
