/*
 * Turns a stored procedure call written as EXEC, as an SP statement or as CALL into a BigQuery
 * CALL, then prepares connection properties to run it. afterExecute is the entry point: it rejects
 * Legacy SQL, and unless passthrough is on it rebuilds the query through rebuildExecStatement or
 * rebuildStoredProcedure, which both end in buildCallStatement. The final SQL is stored as the
 * "Query" property. A delegate op is then chosen: a direct jobs query or a results read, or, for a
 * destination table or large results, a job that is inserted and polled before its results are
 * read.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class StoredProcedureStatement extends QueryStatement
{

  /**
   * Maps each parameter name to its zero-based position in declared order; for (a, b) it yields
   * {a=0, b=1}. When a name repeats, put keeps the later position.
   */
  private HashMap<String,Integer> buildParameterIndex(ProcedureParameter[] params) throws Exception
  {
    HashMap<String, Integer> ret = new HashMap<String, Integer>();
    int ix = 0;
    for(ProcedureParameter col:params)
    {
      ret.put( col.getName(), ix++ );
    }
    return ret;
  }

  private void buildCallStatement(TableSpec name, ItemList<Column> columns) throws Exception
  {
    String procName = name.toQuotedName( '[', ']' );

    BigQuerySqlBuilder builder = new BigQuerySqlBuilder( SqlWriter.forDialect( new TypeConverter() ) );
    // write the SQL without a metadata provider or table metadata
    builder.setMetadataProvider( null );
    builder.setTableMetadata( null );

    StringBuilder sb = new StringBuilder();
    sb.append( "CALL " );
    sb.append( procName );
    sb.append( "(" );

    // read all of the parameters of the procedure
    ProcedureParameter[] params = connection.getProcedureParameters( name.getCatalog(), name.getSchema(), name.getName() );
    // Slot count and name lookup both come from this map, so slot order matches the order of
    // params.
    HashMap<String,Integer> names = buildParameterIndex( params );

    // Arguments are bound by:
    //  @1 , @2, @3, ...
    //  <parameter name>
    //  otherwise by position.
    // A parameter left without a binding is an error.
    ArrayList<Expression> expressionsTogether = new ArrayList<Expression>();
    // Slots start as null so the final loop can tell which parameters were never bound.
    for(int i=0;i<names.size(); i++)
      expressionsTogether.add( null );

    // Increments at the end of every loop pass, whatever kind the column is, so an unnamed column
    // takes the slot equal to its position in the column list. For columns ("@2", unnamed), the
    // unnamed one lands in slot 1.
    int positionCount = 0;
    for(Column column:columns)
    {
      String param = column.getName();
      // An assigned value wins, and the column's own expression is the fallback.
      Expression value = column.getAssignedValue();
      if (value == null) value = column.getExpression();
      
      // Stripping a leading @ sends "@2" and "2" down the same numeric path, and "@x" and "x" down
      // the same named path.
      if (!CodecUtils.isEmpty( param ) && param.startsWith( "@" ))
      {
        param = param.substring( 1 );
      }
      
      // A positional column beyond the slot count throws before anything is written.
      if (CodecUtils.isEmpty( param ))
      {
        // this means that it's a positional parameter

        if (positionCount >= expressionsTogether.size() || positionCount < 0)
        {
          throw new CodecException( "BigQuery",
            "EXEC has too many parameters, " + procName + " only accepts " + expressionsTogether.size() );
        }

        expressionsTogether.set( positionCount, value );
      }
      else
      if (CodecUtils.isInteger( param ))
      {
        // numbered parameter @1, @2, @3, ...
        int bigQueryParamNo = CodecUtils.toInt( param, -1 );
        // Valid numbers run from 1 to the slot count, and toInt's fallback of -1 makes an
        // unparsable number fail here. With three parameters, @0 and @4 throw and @3 fills slot 2.
        if (bigQueryParamNo < 1 || bigQueryParamNo > expressionsTogether.size())
        {
          throw new CodecException( "BigQuery",
            "EXEC parameter @" + bigQueryParamNo + " is not valid." +
              " Must be between @1 and @" + expressionsTogether.size() );
        }
        else
        {
          expressionsTogether.set( bigQueryParamNo - 1, value );
        }
      }
      else
      {
        // Name lookup is an exact, case-sensitive HashMap match on the stripped name.
        if(names.containsKey( param ))
        {
          expressionsTogether.set( names.get( param ), value );
        }
        else
        {
          throw new CodecException( "BigQuery",
            "EXEC parameter @" + param + " not accepted by " + procName);
        }
      }
      positionCount++;
    }

    // Emits the slots in declared order with a comma before each one after the first. The first
    // null slot stops the build, and params[ix] names it because slots and params share index
    // order.
    int ix=0;
    for(Expression expr:expressionsTogether)
    {
      if (ix>0)sb.append( "," );
      if (expr ==  null)
      {
        throw new CodecException( "BigQuery",
          "EXEC has no binding for parameter " + params[ix].getName() );
      }
      else
      {
        sb.append( builder.render( expr ) );
      }
      ix++;
    }

    sb.append(")");
    // The generated CALL text is parsed back so the rest of execution works on a statement tree,
    // not a string.
    this.query = SelectStatement.parse(sb.toString());
  }

  /**
   * Turns each ProcedureArgument into a literal column named "@" plus its name, so
   * buildCallStatement binds it by name, or by number when the name is all digits. The procedure
   * name is parsed from the current SQL text.
   */
  private void rebuildStoredProcedure() throws Exception
  {
    ItemList<Column> columns = new ItemList<Column>();
    for(ProcedureArgument param:parameters)
    {
      // build a value for the parameter
      Literal lit = new Literal(param.getType(), param.getValue(), Literal.DEFAULT_FLAGS );
      LiteralExpression lex = new LiteralExpression(lit);
      SimpleColumn col = new SimpleColumn("@"+param.getName(), lex);
      columns.add( col );
    }

    TableSpec tableName = TableValidator.parseTableName( new StringSource( query.getSql() ) );
    // The new TableSpec carries only catalog, schema and name from the parsed one.
    buildCallStatement( new TableSpec(tableName.getCatalog(),
                tableName.getSchema(),
                tableName.getName()),
        columns);
  }

  private void rebuildExecStatement() throws Exception
  {
    ExecStatement exec = query.getExecStatement();
    // The EXEC form already holds the procedure name and the argument columns, so they are passed
    // straight through.
    buildCallStatement( exec.getProcedureName(), exec.getArguments() );
  }

  @Override
  protected void afterExecute( Properties connectionProps ) throws CodecException {

    // The fallback passed to toBoolean is true, so a connection without useLegacySQL is treated as
    // Legacy SQL and rejected just below.
    boolean LegacySQL = CodecUtils.toBoolean(connectionProps.get("useLegacySQL"),true);

    boolean queryPassthrough = CommonSettings.isQueryPassthrough( context );

    // The passthrough flag is recorded before the Legacy SQL check, so it is set even when that
    // check throws.
    properties.set( "QueryPassthrough", CodecUtils.toText( queryPassthrough ) );

       if(LegacySQL) {

      throw new CodecException("BigQuery","Server-side stored procedures are not supported " +
              "in Legacy SQL");
    }
    // With passthrough the SQL is sent as written. Otherwise CALL is kept as is, EXEC and SP are
    // rebuilt, and any other type is rejected; rebuild failures are rethrown with the cause
    // attached.
    if ( !queryPassthrough )
    {
      // rebuild the statement as a CALL to the stored procedure
      switch (this.query.getStatementType())
      {
        case CALL:
          break;
        case EXEC:
          try
          {
            rebuildExecStatement();
          }
          catch (Exception everything)
          {
            throw new CodecException( "BigQuery",
                "Could not rebuild EXEC statement: " + CodecUtils.errorText( everything ), everything );
          }
          break;
        case SP:
          try
          {
            rebuildStoredProcedure();
          }
          catch (Exception everything)
          {
            throw new CodecException( "BigQuery",
                "Could not rebuild SP statement: " + CodecUtils.errorText( everything ), everything );
          }
          break;
        default:
          throw new CodecException( "BigQuery",
              "Unsupported statement type for calling stored procedure" );

      }
    }

    {
        // Every stored procedure call runs as a job.
        this.isJob = true;
    }

    // the next rows link holds jobId|PageToken|Region
    if (!CodecUtils.isEmpty( connectionProps.get( "rows@next" ) ))
    {
      String[] parsedLink = CodecUtils.split(connectionProps.get("rows@next"), "|");
      connectionProps.set("jobId", parsedLink[0]);
      connectionProps.set("PageToken", parsedLink[1]);
      connectionProps.set("Region", parsedLink[2]);

    }

    // TableId takes the Table value before the code below may set Table.
    connectionProps.set( "TableId", connectionProps.get( "Table" ) );

    if ( !queryPassthrough && this.query.getRoot().getTarget() != null )
    {
      // record the project defaults from the stored procedure name
       TableSpec procId = this.query.getRoot().getTarget().getTableRef();

      // Uses the target of the rebuilt root, so this runs only when the statement was not passed
      // through.
      setProjectDefaults( this.properties, procId.getCatalog(), procId.getSchema() );
    }

       String finalQuery;
       if (queryPassthrough)
       {
         finalQuery = this.query.getSql();
       }
       else
       {
         try
         {
           // The builder is set up as in buildCallStatement, without metadata, so only the tree
           // itself drives the SQL.
           BigQuerySqlBuilder builder = new BigQuerySqlBuilder( SqlWriter.forDialect( new TypeConverter() ) );
           // write the SQL without a metadata provider or table metadata
           builder.setMetadataProvider( null );
           builder.setTableMetadata( null );
           builder.write( this.query.getRoot() );
           finalQuery = builder.getSql();
         }
         catch (Exception en)
         {
           throw new CodecException( "BigQuery",
               "Could not rebuild stored procedure call: " + CodecUtils.errorText( en ), en );
         }
       }

       connectionProps.set( "Query", finalQuery );

      // The direct path needs both an empty DestinationTable and NeedsLargeResultSet false; that
      // flag is false when absent.
      if ( CodecUtils.isEmpty( connectionProps.get( "DestinationTable" ) ) &&
        !CodecUtils.toBoolean( connectionProps.get( "NeedsLargeResultSet" ), false ))
      {
        if ( CodecUtils.isEmpty( connectionProps.get( "Table" ) ) )
        {
          // An empty Table is filled from the callbacks' resolution of the query.
          TableSpec tref = callbacks.resolveTable( this.query );
          connectionProps.set( "Table", tref.getFullName() );
        }

        // Without a JobId a new query is started; with one, the results of that existing job are
        // read.
        if ( CodecUtils.isEmpty( connectionProps.get( "JobId" ) ) )
        {
          this.delegate = new JobsQueryOp();
        }
        else
        {
          this.delegate = new QueryResultsOp();
        }
      }
      else // we are using a destination table or a large result set
      {
        // When a PageToken is present, here or unpacked from rows@next, inserting and polling are
        // skipped and the next page is read directly.
        String jobId;
        String region;

        if ( CodecUtils.isEmpty( connectionProps.get( "PageToken" ) ) )
        {
          // A destination table is copied into Table and a job is inserted for it. Without one,
          // the job already named by JobId and Region is followed.
          if(!CodecUtils.isEmpty(connectionProps.get("DestinationTable"))) {
            connectionProps.set("Table", connectionProps.get("DestinationTable"));
            Properties[] result = this.context.execute(new JobsInsertOp(), connectionProps);

            if(CodecUtils.isEmpty(result[0].get("JobId"))) {
              throw new CodecException("GoogleBigQuerySysData","No jobId returned from inserting job. Please check logs for more details.");
            }
            jobId = result[0].get( "JobId" );
            region = result[0].get( "Region" );

            // A job that is already DONE with an error reason fails here. A DONE job still passes
            // through one poll round below.
            if (result[0].get( "status_state" ).equalsIgnoreCase( "DONE" ))
            {
              if (!CodecUtils.isEmpty( result[0].get( "status_errorResult_reason" ) ))
              {
                throw new CodecException( "GoogleBigQuerySysData", "Job failure: " + result[0].get( "status_errorResult_reason" ) + ":" + result[0].get( "status_errorResult_message" ) );
              }
            }
          }
          else {
            jobId = connectionProps.get("JobId");
            region = connectionProps.get("Region");
          }
          // The job id, and the region when it is not empty, are set under the keys that JobsGetOp
          // reads.
          boolean jobFinished = false;
          connectionProps.set("jobId", jobId);
          if (!CodecUtils.isEmpty( region ))
            connectionProps.set( "region", region );
          // PollingInterval is in seconds, 1 by the property table; a blank value gives 15, 15000 ms.
          int pollingInterval = CodecUtils.toInt( connectionProps.get( "PollingInterval" ), 15 ) * 1000;

          // poll the job until it is done
          while (!jobFinished)
          {
            // Cancellation is checked before each status request, so a cancelled statement stops
            // between polls.
            this.connection.checkCancelled();
             Properties[] result = this.context.execute(new JobsGetOp(), connectionProps);
            if (result.length <= 0 || result[0] == null)
            {
              throw new CodecException("GoogleBigQuerySysData", "Unable to get Job '" + jobId + "' from Google BigQuery.");
            }

            // A DONE state with an error reason throws with reason and message. DONE without one
            // ends the loop, and any other state waits and asks again.
            if(result[0].get( "status_state" ).equalsIgnoreCase( "DONE" ))
            {
              if(!CodecUtils.isEmpty(result[0].get( "status_errorResult_reason" ))) {
                throw new CodecException("GoogleBigQuerySysData","Job failure: " + result[0].get( "status_errorResult_reason" ) + ":" + result[0].get( "status_errorResult_message" ));
              }
              jobFinished = true;
              continue;
            }
            try
            {
              // The wait is in milliseconds; a PollingInterval of 2 gives 2000 ms between status
              // checks.
              pause( this, pollingInterval );
            }
            catch (Exception ex)
            {
              throw new CodecException("GoogleBigQuerySysData", "Polling interval interruped:" + CodecUtils.errorText(ex));
            }
          }
        }

        // PageSize becomes MaxResults for the results request.
        connectionProps.set( "MaxResults", connectionProps.get( "PageSize" ) );

        this.delegate = new QueryResultsOp();
      }
    }
  }
