package RensaTo;

/**
 * The default of a select: it runs when no case matched.
 */
public class DefaultCase extends BlockTag {
	static final TagNames NAMES = new TagNames("default", "rsb:default", "api:default", "arc:default");

	public DefaultCase(TagElement element) throws TagSyntaxException {
		super(element, NAMES);
	}

	public void generateJava(JavaCodeGenerator gen) throws CodecException {
		generateBody(gen);
	}
}
