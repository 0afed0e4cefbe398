package RensaTo;

import java.util.Stack;

/**
 * Writes values into the current row of the context. Names of nested
 * scopes are joined with '_' and used as column name prefixes.
 */
public class PrefixedResultWriter implements ValueListener {

    private String arrayName;
    private int idx = 0;
    private String name;
    private int level = 0;
    private Stack<String> stack = new Stack<String>();
    private String currentPrefix = ""; // enclosing scope names joined with '_'
    private CodecException error;
    private Context context;
    private QueryHandler callback;
    private String prefix = "";

    public PrefixedResultWriter(Context context) {
        this.context = context;
    }

    @Override
    public void beginScope(String scopeName, Object scopeValue) {
        // The outermost scope (level 1) adds no prefix. Each deeper scope pushes the current
        // prefix plus its name and '_', so nesting "a" then "b" gives "a_b_".
        ++level;
        if (level > 1) {
            stack.push(currentPrefix + scopeName + "_");
            currentPrefix = stack.peek();
        }
    }

    @Override
    public void endScope() {
        --level;
        if (stack.size() > 0) stack.pop();
        currentPrefix = stack.size() == 0 ? "" : stack.peek();
        // at the top level the finished row is handed on
        if (level == 0) {
            try {
                // When a callback is set, it receives the row and context.endRow() is not called.
                if (callback != null)
                    callback.onRow(context.currentRow());
                else
                    context.endRow();
            } catch (CodecException e) {
                // The error is kept for rethrowError(). A later error replaces an earlier one.
                error = e;
            }
        }
    }

    @Override
    public void setArrayName(String s) {
        arrayName = s;
        // Item indexes restart at 0 for each new array name.
        idx = 0;
    }

    @Override
    public void clearArrayName() {
        arrayName = null;
    }

    @Override
    public void setKeyName(String s) {
        name = s;
    }

    @Override
    public void clearKeyName() {
        name = null;
    }

    @Override
    public void writeValue(String s, ColumnType columnType, ValueEncoding encoding, Field field, Object data) {
        // The full column name is the fixed prefix, then the scope prefix, then the value name.
        // For example, "r_" + "a_" + "x" gives "r_a_x".
        String _name = prefix + currentPrefix + s;
        try {
            // A key name takes precedence over an array name, which takes precedence over a plain
            // column. Null data in the plain path writes nothing; under a key or in an array it
            // is kept as null.
            if (! TextUtil.isNullOrEmpty(name)) {
                // with a key name set, the value is stored under "key:column"
                context.currentRow().put(name + ":" + _name, data == null ? null : data.toString());
            } else if (! TextUtil.isNullOrEmpty(arrayName)) {
                context.currentRow().putArrayItem(arrayName, data == null ? null : data.toString(), idx++);
            } else if (data instanceof byte[] && data != null) {
                // binary values are converted to text
                context.currentRow().put(_name, TextUtil.bytesToText((byte[]) data));
            } else if (data != null) {
                context.currentRow().put(_name, data.toString());
            }
        } catch (CodecException e) {
            error = e;
        }
    }

    @Override
    public void skipNode(Schema schema) {
    }

    /**
     * Call this after writing to surface a CodecException caught in writeValue or endScope.
     */
    public void rethrowError() throws CodecException {
        if (error != null) {
            throw error;
        }
    }

    public void setCallback(QueryHandler callback) {
        this.callback = callback;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
