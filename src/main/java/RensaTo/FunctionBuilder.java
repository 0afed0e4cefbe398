/*
 * Writes BigQuery text for the calls not written as name(arguments). Each argument is formatted
 * through the shared BaseSqlBuilder, so nested expressions get the same rewriting. build returns
 * null for any other call, and for a CAST, EXTRACT or INTERVAL of the wrong shape, leaving the
 * generic form to the caller. A CAST's type name is mapped by TypeConverter.
 */
package RensaTo;

/**
 * BigQuery forms of the calls that are not written name(arguments): CASE, CAST(x AS type) with
 * the type named in BigQuery, EXTRACT(part FROM x), INTERVAL n part, COUNT_DISTINCT(x) as
 * COUNT(DISTINCT x), and || as CONCAT.
 */
public class FunctionBuilder {
	private final BaseSqlBuilder builder;
	private final TypeConverter types;

	public FunctionBuilder(BaseSqlBuilder builder, TypeConverter types) {
		this.builder = builder;
		this.types = types;
	}

	/** The call's BigQuery text, or null when the generic form is right. */
	public String build(FunctionCall function) throws Exception {
		ItemList<Expression> args = function.getArgs();
		if (CodecUtils.equalsIgnoreCase(function.getName(), "CASE")) {
			StringBuilder sb = new StringBuilder("CASE");
			// A null first argument makes a searched CASE; otherwise it is the operand.
			if (args.get(0) != null) sb.append(' ').append(builder.formatExpression(args.get(0)));
			int i = 1;
			// With args [null, c1, v1, c2, v2, e], pairs are read at i = 1 and 3. The loop stops
			// at i = 5, and 5 < 6 adds ELSE e. With five arguments it stops at 5 and there is no
			// ELSE.
			for (; i + 1 < args.size(); i += 2) {
				sb.append(" WHEN ").append(builder.formatExpression(args.get(i)));
				sb.append(" THEN ").append(builder.formatExpression(args.get(i + 1)));
			}
			if (i < args.size()) sb.append(" ELSE ").append(builder.formatExpression(args.get(i)));
			return sb.append(" END").toString();
		}
		if (CodecUtils.equalsIgnoreCase(function.getName(), "COUNT_DISTINCT")) {
			StringBuilder sb = new StringBuilder("COUNT(DISTINCT ");
			for (int i = 0; i < args.size(); i++) sb.append(i > 0 ? ", " : "").append(builder.formatExpression(args.get(i)));
			sb.append(')');
			// The window goes after the closing parenthesis, as COUNT(DISTINCT x) OVER (...).
			return function.getOver() == null ? sb.toString() : sb.append(" OVER (").append(function.getOver()).append(')').toString();
		}
		// Only a literal type name is converted; otherwise the call falls through to the generic
		// form.
		if (CodecUtils.equalsIgnoreCase(function.getName(), "CAST") && args.size() == 2 && args.get(1).isLiteral()) {
			String type = types.convert(args.get(1).getLiteral().asString(""));
			return "CAST(" + builder.formatExpression(args.get(0)) + " AS " + type + ")";
		}
		// The part name is written as its literal text, unquoted.
		if (CodecUtils.equalsIgnoreCase(function.getName(), "EXTRACT") && args.size() == 2 && args.get(0).isLiteral())
			return "EXTRACT(" + args.get(0).getLiteral().asString("") + " FROM " + builder.formatExpression(args.get(1)) + ")";
		if (CodecUtils.equalsIgnoreCase(function.getName(), "INTERVAL") && args.size() == 2 && args.get(1).isLiteral())
			return "INTERVAL " + builder.formatExpression(args.get(0)) + " " + args.get(1).getLiteral().asString("");
		return null;
	}

	/** a || b || c as CONCAT(a, b, c). */
	public String buildConcat(ArithmeticExpression concat) throws Exception {
		// Nested || on either side is flattened, so (a || b) || c gives CONCAT(a, b, c) rather
		// than nested CONCATs.
		return "CONCAT(" + concatArgs(concat.getLeft()) + ", " + concatArgs(concat.getRight()) + ")";
	}

	private String concatArgs(Expression e) throws Exception {
		// Only CONCAT operators are flattened; other arithmetic is formatted as one argument.
		if (e instanceof ArithmeticExpression && ((ArithmeticExpression) e).getOperator() == ArithmeticOperator.CONCAT) {
			ArithmeticExpression c = (ArithmeticExpression) e;
			return concatArgs(c.getLeft()) + ", " + concatArgs(c.getRight());
		}
		return builder.formatExpression(e);
	}
}
