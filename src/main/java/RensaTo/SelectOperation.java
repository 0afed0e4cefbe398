/*
 * Runs a select tag, or a switch tag, over a string. The constructor reads exactly one of two
 * attributes, value or attr, into an expression. addChild pulls out the default case, so that the
 * case loops see only the other children. execute evaluates the string and runs every child case
 * that matches it, and runs the default case only when none matched. generate either emits
 * equivalent Java that calls the same static evaluate method, or writes the tag name.
 */
package RensaTo;

import java.util.Enumeration;

public class SelectOperation implements ExecutableTag, GeneratableTag
{
    /**
     * The spellings accepted for this tag; resolve picks the one used by the parsed element, and
     * error messages report that name.
     */
    static final TagNames KEYWORDS =
        new TagNames("select", "rsb:select", "api:select", "arc:select", "switch");

    private ScriptExpression attrExpr;
    private ScriptExpression valueExpr;
    private TagElement element;
    private String tagName = null;

    // Runs when no case matches
    private DefaultCase defaultCase;

    public SelectOperation(TagElement element) throws TagSyntaxException
    {
        this.element = element;

        tagName = KEYWORDS.resolve(element);

        // Get attributes.
        int numberAttribute = 0;
        Enumeration attrEnum = this.element.attributes.elements();
        while (attrEnum.hasMoreElements()) {
            TagAttribute attr = (TagAttribute)attrEnum.nextElement();
            String name = attr.getName();
            String value = attr.getValue();

            // Attribute names match without regard to case; any other attribute name is rejected
            // immediately.
            if (name.equalsIgnoreCase("value")) {
                valueExpr = new ScriptExpression(value, this.element);
            } else if (name.equalsIgnoreCase("attr")) {
                attrExpr = new ScriptExpression(value, this.element);
            } else {
                throw new TagSyntaxException(getTagName(),
                    "Unknown attribute " + name + ".", this.element);
            }

            numberAttribute++;
        }
        // A tag with no attributes at all fails here, before the both-given check.
        if (numberAttribute == 0) {
            throw new TagSyntaxException(getTagName(),
                "The parameter value OR attr must be specified for " +
                getTagName() + ".", this.element);
        }

        // Giving both is rejected; for example value="x" attr="y" sets both expressions and
        // throws, so at most one kind of expression survives construction.
        if (numberAttribute != 0 && valueExpr != null && attrExpr != null) {
            throw new TagSyntaxException(getTagName(),
                "Both value OR attr cannot be specified for " +
                getTagName() + ".", this.element);
        }
    }

    @Override
    public void execute(EventSink out) throws CodecException
    {
        boolean isMatched = false;

        if (this.element != null) {
            out.setPosition(element.position);
        }
        // Every enter is matched by the leave in the finally block, including when a case throws.
        out.enter(this);

        try {
            String str = SelectOperation.evaluate(this, out);

            try {
                // A null select string matches no case, so only the default case can run. A select
                // without a tag element has no cases.
                if (str != null && this.element != null) {
                    Enumeration caseEnum = element.getChildren().elements();
                    while (caseEnum.hasMoreElements()) {
                        TagElement caseElement = (TagElement)caseEnum.nextElement();
                        if (caseElement.handler instanceof CaseClause) {
                            CaseClause caseClause = (CaseClause)caseElement.handler;
                            // All matching cases run, not just the first: if two cases both match
                            // "a", both execute, and isMatched records that at least one did.
                            if (caseClause.matches(str, out)) {
                                isMatched = true;
                                // A BreakSignal is caught per case, so it ends only that case and
                                // the loop goes on to later cases.
                                try {
                                    caseClause.execute(out);
                                } catch (BreakSignal brk) {
                                    // A break only leaves the current case
                                }
                            }
                        }
                    }
                }

                // The default case also runs when the select string is null, because isMatched
                // stays false.
                if (! isMatched && this.defaultCase != null) {
                    // perform the subelements
                    this.defaultCase.execute(out);
                }

            } catch (StopSignal stop) {
                // A stop ends the select quietly
            }
        } catch (CodecException ex) {
            // The error is reported to the sink and then rethrown, so callers still see it.
            out.onError(this, ex);
            throw ex;
        } finally {
            out.leave(this);
        }

    }

    public static String evaluate(SelectOperation select, EventSink out)
        throws CodecException
    {
        String str = null;

        // A value expression takes precedence; otherwise the attr expression yields a variable
        // name to look up.
        if (select.valueExpr != null) {
            str = select.valueExpr.evaluate(out);
        } else {
            String varExpr = select.attrExpr.evaluate(out);

            // "container.name" reads from the named container, otherwise the default one
            int deli = varExpr.indexOf('.');
            // For example, "input.size" reads "size" from the container "input", splitting at the
            // first dot.
            if (deli != -1) {
                 str = out.getContainer(varExpr.substring(0, deli)).
                         getValue(varExpr.substring(deli + 1));
            } else {
                // Here deli is -1, so substring(0) passes the whole name to the default container.
                str = out.getDefaultContainer().getValue(varExpr.substring(deli + 1));
            }
        }
        return str;
    }

    @Override
    public void addChild(TagElement child) {
        // The default case is detached from the children and held apart; if several defaults are
        // added, only the last one is kept. Other child types are left in place.
        if (child.handler instanceof DefaultCase) {
            element.removeChild(child);
            this.defaultCase = (DefaultCase)(child.handler);
        }
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    /**
     * Builds a select from strings without a tag element and without attribute checks; with no
     * element, execute matches no cases.
     */
    public SelectOperation(String tag, String value, String varname)
        throws TagSyntaxException
    {
        this.tagName = tag;

        if (value != null) {
            this.valueExpr = new ScriptExpression(value, null);
        }

        if (varname != null) {
            this.attrExpr = new ScriptExpression(varname, null);
        }
    }

    @Override
    public void generate(CodeGenerator gen) throws CodecException {
        if (gen instanceof JavaCodeGenerator) {
            this.generateJava((JavaCodeGenerator)gen);
        } else {
            gen.writeTag(this.getTagName());
        }
    }

    private void generateJava(JavaCodeGenerator gen) throws CodecException {
        if (this.element != null) {
            gen.appendSource(element).newLine();
        }

        // The flag variable exists only when there is a default case; otherwise each case
        // generator receives null.
        String foundMatchVar = null;
        if (this.defaultCase != null) {
            foundMatchVar = gen.newVariable("foundMatch");

            gen.appendFormat("boolean {0} = false", new String[]{foundMatchVar}).endStatement();
        }

        String matchStrExp = gen.newVariable("matchStr");
        // The generated code evaluates the select string at run time through the same static
        // evaluate method.
        gen.append("String ").append(matchStrExp).append(" = SelectOperation.evaluate(");
        gen.appendCall("SelectOperation", this.getTagName(),
                this.valueExpr, this.attrExpr)
            .append(", ");
        gen.appendContext().append(")").endStatement();

        // The cases are emitted inside a null check, just as execute skips the cases for a null
        // string.
        gen.appendFormat("if ({0} != null) ", new String[]{matchStrExp})
            .append("{").newLine().indent();

        if (this.element != null) {
            Enumeration elementEnum = element.getChildren().elements();
            while (elementEnum.hasMoreElements()) {
                TagElement caseElement = (TagElement)elementEnum.nextElement();
                if (caseElement.handler instanceof CaseClause) {
                    CaseClause caseClause = (CaseClause)caseElement.handler;

                    caseClause.generateJava(gen, matchStrExp, foundMatchVar);
                }
            }
        }

        gen.unindent().append("}").newLine();

        if (this.defaultCase != null) {
            // The default body is guarded by the flag that the generated cases set on a match.
            gen.appendFormat("if (!{0}) ", new String[]{foundMatchVar}).
                append("{").newLine().indent();

            this.defaultCase.generateJava(gen);

            gen.unindent().append("}").newLine();
        }
    }
}
