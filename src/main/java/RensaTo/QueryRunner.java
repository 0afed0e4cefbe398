/*
 * Runs one prepared query through a QueryEngine and logs its outcome. When debug logging is on,
 * the plan's root SQL is written first. The readOnly flag is inverted and passed to the engine,
 * and the result or the exception is always logged before the call returns or rethrows.
 */
package RensaTo;

public class QueryRunner
{
  private PreparedQuery query;
  private QueryEngine engine;
  private boolean readOnly;

  public QueryRunner(QueryEngine engine, PreparedQuery query, boolean readOnly)
  {
    this.query = query;
    this.engine = engine;
    this.readOnly = readOnly;
  }

  public StatementContext execute(CursorInfo cursor, int capabilities) throws Exception
  {
    StatementContext ret = null;
    Exception retEx = null;
    try
    {
      if (DebugLog.enabled)
      {
        DebugLog.log("*** Turned into the query ***\n\t" + query.getPlan().getRoot().toSql());
      }

      ret = engine.execute(query, cursor, capabilities, !readOnly);

    }
    catch (Exception ex)
    {
      // The exception is kept so the finally block can log it; ret stays null on this path.
      retEx = ex;
      throw ex;
    }
    finally{
      // Runs on success and on failure, with exactly one of retEx and ret set.
      DebugLog.logResult(retEx,ret);
    }
    return ret;
  }
}
