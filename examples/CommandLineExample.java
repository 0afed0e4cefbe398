import RensaTo.*;

/**
 * Parses the arguments against the options -o (required, a value), -n (a value) and -v (a flag,
 * its value may be left out) and prints what each got, or the parser's message.
 * Usage: CommandLineExample -o out.txt -n 5 -v
 */
public class CommandLineExample {
	public static void main(String[] args) {
		OptionSet options = new OptionSet()
			.add(new Option("-o", true, false, true))
			.add(new Option("-n", true, false, false))
			.add(new Option("-v", true, true, false));
		try {
			ParsedArguments parsed = new CommandLineParser().parse(options, args);
			for (Option o : options.getOptions())
				System.out.println(o.getName() + (parsed.get(o.getName()) == null ? " not given" : " " + o.getValues()));
		} catch (DataException e) {
			System.out.println("refused: " + e.getMessage());
		}
	}
}
