/*
 * Scalar function built from a name and context, with all behaviour inherited.
 */
package RensaTo;

class NamedFunction extends ScalarFunctionBase implements FunctionInterface {
    public NamedFunction(String name, FunctionContext context) {
        super(name, context);
    }
}
