package RensaTo;

/**
 * A stack of parser states and indexes: IntStack.
 */
class BooleanStack extends IntStack {
}
