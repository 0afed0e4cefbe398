/*
 * Turns a command-line argument array into a ParsedArguments holding the options that were given.
 * Each argument starting with a dash must name an option in the OptionSet. If that option takes a
 * value, the next argument is used as its value. After the scan, any required option with no value
 * makes the parse fail. Each call resets the options and replaces the stored result, so a parser
 * is reused one parse at a time.
 */
package RensaTo;

public class CommandLineParser {

    private ParsedArguments result;
    private OptionSet options;

    public ParsedArguments parse(OptionSet options, String[] arguments)
        throws DataException {

        // Reset first, because the required-option check at the end reads the values stored on
        // these same Option objects.
        for (Option option : options.getOptions()) {
            option.reset();
        }

        this.options = options;
        this.result = new ParsedArguments();

        if (arguments == null) {
            arguments = new String[0];
        }

        String argument, name;
        int i, length = arguments.length;
        for (i = 0; i < length; i++) {
            argument = arguments[i];
            // Arguments without a leading dash are skipped and never reach the result.
            if (argument.startsWith("--") ||
                argument.startsWith("-")) {
                name = argument;
                if (!options.hasOption(name)) {
                    throw new DataException(
                        "CommandLineParser",
                        StringUtils.format(Messages.UNKNOWN_OPTION,
                        new String[] { name }));
                }

                Option option = this.options.getOption(name);
                if (option.takesValue()) {
                    String value = i < length - 1 ?
                        arguments[i+1] : null;

                    // The next argument counts as a value unless it both starts with a dash and
                    // names a known option. With `-n -5` and no `-5` option, "-5" becomes the
                    // value of `-n` and the index skips past it.
                    boolean hasValue =
                        value != null && (!value.startsWith("--") &&
                        !value.startsWith("-") || !options.hasOption(value));

                    if (hasValue) {
                        option.setValue(ValueParser.parse(value));
                        i += 1;
                    } else if (!option.allowsNoValue()) {
                        throw new DataException(
                            "CommandLineParser",
                            StringUtils.format(Messages.MISSING_VALUE,
                            new String[] { name }));
                    }
                }

                this.result.add(option);
            }
        }

        // every required option must have received a value
        for (Option option : this.options.getOptions()) {
            if (!option.isRequired()) {
                continue;
            } else if (0 != option.getValues().size()) {
                continue;
            }

            throw new DataException(
                "CommandLineParser",
                StringUtils.format(
                    Messages.MISSING_VALUE,
                    new String[] { option.getName() }));
        }

        return this.result;
    }
}
