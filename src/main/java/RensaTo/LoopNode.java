package RensaTo;

/**
 * A loop of an EDI schema: segments and loops that repeat together.
 */
public class LoopNode extends BaseElement {
}
