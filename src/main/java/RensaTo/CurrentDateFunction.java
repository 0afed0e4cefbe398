/*
 * Returns today's date with the time of day dropped.
 */
package RensaTo;

import java.sql.Types;

/**
 * Returns the current date.
 */
public class CurrentDateFunction extends Function {
    public CurrentDateFunction() {
        super("CURRENT_DATE", Types.DATE, 0, 0);
    }

    @Override
    public Object evaluate(EvalState state, Object[] values) throws Exception {
        checkArgs(values);
        // Only year, month and day are copied, so the result carries no time part.
        DateTimeValue now = DateTimeValue.now();
        return new DateTimeValue(now.getYear(), now.getMonth(), now.getDay());
    }
}
