package RensaTo;

/**
 * The handler of a script tag that can write itself as code.
 */
public interface GeneratableTag {
	void generate(CodeGenerator gen) throws CodecException;
}
