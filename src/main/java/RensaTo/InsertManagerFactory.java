/*
 * Runs bulk INSERT, UPDATE and DELETE statements. It stages rows in local bulk tables and hands
 * them to an insert manager chosen by insertMode. INSERT reads rows from a #TEMP table, a
 * client-side view or the VALUES list, and loads them straight into the target. UPDATE and DELETE
 * take rows only from a #TEMP table. They upload those rows into an expiring table in a temporary
 * dataset in the target's region, run a MERGE between that table and the target, and drop it in a
 * finally block. Outcomes go to BulkRows.RESULT_TABLE and the @affectedrows parameter. tableCache
 * stays null unless setTableCache or setSchemas runs first.
 */
package RensaTo;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

public class InsertManagerFactory {

    /**
     * Default lifetime added to the current time when a temp table gets no FixedExpirationTime.
     */
    private static final long ONE_DAY_MILLIS = 86400000L; // 86,400,000 ms

    private Context context;
    private Properties properties;
    private Connection client;
    private Query statement;
    private Parameters parameters;
    /**
     * Compared case-sensitively against "streaming", "upload", "gcsstaging" and "dml". Bulk UPDATE
     * and DELETE refuse "streaming".
     */
    private String insertMode;

    /**
     * Shared with the DML manager and the MERGE builder. It is null until one of the setters is
     * called.
     */
    private Hashtable<String, TableInfo> tableCache;

    public InsertManagerFactory(Context context, Properties properties,
      Connection client, Query statement,
      Parameters parameters, String insertMode) {
        this.context = context;
        this.properties = properties;
        this.client = client;
        this.statement = statement;
        this.parameters = parameters;
        this.insertMode = insertMode;
    }

    public void setTableCache(Hashtable<String,TableInfo> tableCache) {
        this.tableCache = tableCache;
    }

    /**
     * Builds the manager for insertMode, sets project and dataset defaults in props from target,
     * then loads rows using the given indexes and schemas. legacySql has two effects: only when it
     * is true is a BulkRows handle passed to the manager, and it is also handed to
     * setOutputResults. INSERT passes true with the factory's own properties. Bulk UPDATE and
     * DELETE pass false with a copy that points at the temp table.
     */
    private void runInsertManager(Properties props,
      int[] indexes, ColumnSchema[] columns,
      ResultRows rows, TableSpec target,
      boolean legacySql) throws DataException {
        BulkRows bulkRows =
            legacySql ? client.createBulkRows() : null;

        BaseInsertManager mgr = null;
        if (this.insertMode.equals("streaming")) {
            // StreamBatchSize defaults to 2621440. Zero, negative values and anything above
            // 10485760 are replaced by 10485760, so both 0 and 20000000 end up as 10485760.
            int batchSize = StringUtils.parseInt(
                props.getProperty("StreamBatchSize"),
                2621440);
            if (batchSize > 10485760 || batchSize <= 0) {
                batchSize = 10485760;
            }

            String userConnection =
                this.client.getSetting("_userconnection");

            // Thread count, retry wait and retry count come from the connection settings, not
            // props, with defaults 5, 2000 and 4.
            int numThreads = StringUtils.parseInt(
                this.client.getSetting("MaxThreads"),
                5);

            int retryInterval = StringUtils.parseInt(
                this.client.getSetting("RetryWaitTime"),
                2000);

            int maxRetries = StringUtils.parseInt(
                this.client.getSetting("MaximumRequestRetries"),
                4);

            mgr = new StreamingInsertManager(this.context,
                props, bulkRows, userConnection,
                numThreads, retryInterval, maxRetries);
            ((StreamingInsertManager)mgr).setBatchSize(batchSize);
        } else if (this.insertMode.equals("upload")) {
            // Defaults to false. Bulk UPDATE and DELETE set it to "true" on their property copy
            // before the MERGE reads the staged table.
            boolean wait = StringUtils.parseBoolean(
                props.getProperty("WaitForBatchResults"),
                false);

            // Timeout comes from the connection with default 2, and PollingInterval from props
            // with default 1. The gcsstaging branch uses the same defaults but no wait flag.
            int timeout = StringUtils.parseInt(
                this.client.getSetting("Timeout"),
                2);

            int interval = StringUtils.parseInt(
                props.getProperty("PollingInterval"),
                1);

            mgr = new UploadInsertManager(this.context,
                props, bulkRows);

            mgr.setWaitForBatchResults(wait);
            mgr.setTimeout(timeout);
            mgr.setPollingInterval(interval);
        } else if (this.insertMode.equals("gcsstaging")) {

            int interval = StringUtils.parseInt(
                props.getProperty("PollingInterval"),
                1);

            int timeout = StringUtils.parseInt(
                this.client.getSetting("Timeout"),
                2);

            mgr = new GcsStagingInsertManager(
                this.context,
                props,
               bulkRows);
            mgr.setTimeout(timeout);
            mgr.setPollingInterval(interval);
        } else if (this.insertMode.equals("dml")) {
            // The DML manager receives the statement's target and tableCache directly.
            mgr = new DmlInsertManager(this.context,
                props, bulkRows, this.statement.getTarget(),
                this.tableCache);
        } else {
            // Matching is exact, so a mode such as "Streaming" with a capital letter ends here.
            throw new DataException("GoogleBigQuery",
                "Could not initialize " + this.insertMode +
                " insert manager");
        }

        // Runs after the manager is built but before loadRows, and writes into the props object
        // passed in.
        GoogleBigQueryAdoCore.setProjectDefaults(props,
            target.getProject(), target.getDataset());

        mgr.setOutputResults(legacySql);
        mgr.loadRows(rows, indexes, columns);
    }

    /**
     * Only INSERT is accepted. The source is read in one of three ways: directly when it is a
     * #TEMP table name (dropped afterwards), through ViewLoadTable when it is a simple name treated as a client-side view, or
     * through DataLoadTable from the VALUES list when neither yields rows.
     */
    public void executeInsertSelect() throws DataException {
        // Also reached through insert().
        if (this.statement.getType() != ParseMode.INSERT) {
            throw new DataException("GoogleBigQuery",
                "Only INSERT is allowed " +
                "when using UseLegacySQL");
        }

        BulkRows bulkRows =
            this.client.createBulkRows();

        boolean deleteAfter = false;

        QueryItem source = this.statement.getSource().getItem();
        // Empty when the source item is null. A blank name skips the check below and, unless the
        // branches below match, falls through to the VALUES path.
        String sourceName = getStatementText(source);
        if (!StringUtils.isBlank(sourceName)) {
            if (!isSimpleSource(sourceName)) {
                throw new DataException("GoogleBigQuery",
                    "Using INSERT SELECT in Upload " +
                    "or Streaming mode requires " +
                    "that you select from a #TEMP table");
            }
        }

        ResultRows rows = null;
        ExpressionList preRows = null;
        try {
            if (QueryUtils.isTempTableName(sourceName)) {
                deleteAfter = true;
                // Reads the user's #TEMP table as-is. deleteAfter makes it get dropped after the
                // load.
                rows = StringUtils.isBlank(sourceName) ? null :
                    bulkRows.readRows(new TableSpec(sourceName));
            } else if (isSimpleSource(sourceName)) {
                // Any other simple name is treated as a client-side view. Its query result is
                // copied into the local ViewLoadTable, which is then read back.
                deleteAfter = true;
                sourceName = "ViewLoadTable";
                TableSpec loadTable = new TableSpec(sourceName);

                // A leftover ViewLoadTable from an earlier run is removed. Failures are ignored so
                // a missing table does not stop the load.
                try {
                    if (bulkRows.tableExists(loadTable)) {
                        bulkRows.dropTable(loadTable);
                    }
                } catch (Exception e) {
                    // ignore
                }

                loadLocalRows(bulkRows, loadTable);

                // The view's selected columns with * expanded to the view's fixed column names.
                // These replace the source item's columns when the bulk definition is built.
                preRows = getClientSideViewRows();
                rows = bulkRows.readRows(loadTable);
            }
        } catch (DataException dx) {
            // DataExceptions pass through unchanged; other failures are wrapped with the cause
            // attached.
            throw dx;
        } catch (Exception e) {
            throw new DataException("GoogleBigQuery",
                "Could not get bulk DML source rows: " +
                StringUtils.describe(e), e);
        }

        TableSpec ref =
            this.statement.getTarget().getTableRef();

        BulkDefinition bulk = null;
        // Missing rows or an empty result from either branch both fall through to building rows
        // from the VALUES list.
        if (rows != null && rows.size() > 0) {
            bulk = new BulkDefinition(rows, preRows != null ?
                preRows : source.getColumns(),
                this.statement.getSource().getColumns(),
                ref, this.client);
        } else {
            deleteAfter = true;
            // Replaces sourceName, so the final drop removes DataLoadTable rather than any #TEMP
            // table read above.
            sourceName = "DataLoadTable";
            TableSpec loadTable =
                new TableSpec(sourceName);

            try {
                if (bulkRows.tableExists(loadTable)) {
                    bulkRows.dropTable(loadTable);
                }
            } catch (Exception e) {
                // ignore
            }

            ExpressionList query = null;
            try {
                // The in-memory table takes the target table's columns, so VALUES cells are
                // matched to target column names.
                ColumnSchema[] columns =
                    this.client.getTableColumns(
                        ref.getProject(), ref.getDataset(), ref.getTable());
                loadInMemoryRows(columns, bulkRows, loadTable);
                rows = bulkRows.readRows(loadTable);
                query = this.statement.getSource().getColumns();
                // With no explicit column list, all target columns are used in table order, both
                // as source and target lists.
                if (query.size() == 0) {
                    query = new ExpressionList();
                    for (ColumnSchema column : columns) {
                        query.add(new ColumnValue(column.getName()));
                    }
                }
            } catch (DataException dx) {
                throw dx;
            } catch (Exception e) {
                throw new DataException("GoogleBigQuery",
                    "Could not load query values into in-memory table: " +
                    StringUtils.describe(e), e);
            }

            bulk = new BulkDefinition(rows, query,
                query, ref, this.client);
        }

        runInsertManager(this.properties, bulk.indexes,
            bulk.columns, rows, ref, true /* legacy */);

        // deleteAfter is set on each branch above that produces rows, and sourceName names the
        // local table actually read.
        if (deleteAfter) {
            try {
                bulkRows.dropTableByName(sourceName);
            } catch (DataException dx) {
                throw dx;
            } catch (Exception e) {
                throw new DataException("GoogleBigQuery",
                    "Could not drop in-memor table: " +
                    StringUtils.describe(e), e);
            }
        }
    }

    /**
     * Also reached through merge(). Rows come only from a #TEMP table and must carry one filter
     * column per primary key plus at least one SET column. Steps run in this order: stage rows in
     * a temp table, MERGE it into the target, write the result row, and finally drop the temp
     * table.
     */
    public void executeBulkUpdate() throws DataException {
        if (this.insertMode.equals("streaming")) {
            throw new DataException("GoogleBigQuery",
              "InsertMode=Streaming not supported with bulk UPDATE");
        }

        ResultRows rows =
            getSourceRows(this.statement.getUpdate().getItem());

        TableSpec ref = getTempTableReference();
        BulkDefinition bulk = new BulkDefinition(rows,
            this.statement.getUpdate().getItem().getColumns(),
            this.statement.getUpdate().getColumns(), ref, this.client);

        PrimaryKeyColumn[] pk = null;
        try {
            // DataExceptions pass through; other lookup failures are wrapped.
            pk = PrimaryKeyColumn.of(this.client, ref.getProject(),
                ref.getDataset(), ref.getTable());
        } catch (DataException dx) {
            throw dx;
        } catch (Exception e) {
            throw new DataException("GoogleBigQuery",
                "Could not primary keys for bulk UPDATE: " +
                StringUtils.describe(e), e);
        }

        if (pk.length == 0) {
            throw new DataException("GoogleBigQuery",
                "Primary keys must be defined for bulk UPDATE support, " +
                "either via schemas or PrimaryKeyIdentifiers");
        }

        // The temp dataset is created in the same region as the target dataset.
        String region = getDatasetRegion(ref);

        // The temp table uses flattened names; bulk.columns keeps the original names for the
        // MERGE.
        ColumnSchema[] columns =
            new ColumnSchema[bulk.columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = toFlatColumn(bulk.columns[i]);
        }

        int keyColumns = 0;
        int setColumns = 0;
        for (ColumnSchema column : bulk.columns) {
            if (column.isFilter()) {
                ++keyColumns;
            } else {
                ++setColumns;
            }
        }

        // Only counts are compared. For keys (id, region) with only id given as a filter, 1 ≠ 2
        // and the error lists `id`,`region`.
        if (keyColumns != pk.length) {
            String[] aux = new String[pk.length];
            for (int i = 0; i < pk.length; i++) {
                aux[i] = "`" + pk[i].getName() + "`";
            }

            throw new DataException("GoogleBigQuery",
                "Filters must be provided for all primary key columns: " +
                StringUtils.join(",", aux));
        }

        if (setColumns == 0) {
            throw new DataException("GoogleBigQuery",
                "Must set at least one non-key column in a bulk UPDATE");
        }

        // Both are created before the try, so the finally block only runs once a table exists.
        String dataset = createTempDataset(ref.getProject(), region);
        String tableId = createTempTable(ref.getProject(),
            dataset, ref.getTable(), columns);

        try {
            TableSpec insertRef = new TableSpec(
                ref.getProject(), dataset, tableId);

            // A copy is used so the manager's upload targets the temp table without changing the
            // factory's own DatasetId and TableId.
            Properties props = this.context.newProperties();
            StringUtils.copyProperties(this.properties, props, false);
            props.setProperty("WaitForBatchResults", "true");
            props.setProperty("DatasetId", dataset);
            props.setProperty("TableId", tableId);
            props.setProperty("DestinationTable", tableId);

            runInsertManager(props, bulk.indexes,
                columns, rows, insertRef, false);

            MergeStatement merge = new MergeStatement(null);
            merge.setSourceTable(ref);
            merge.setTargetTable(insertRef);
            // The MERGE names the real table as its source and the staged table as its target,
            // joined on the filter columns only.
            merge.setCondition(
                buildJoinCondition(ref, insertRef, bulk, true /* update */));

            ExpressionList list = new ExpressionList();
            ExpressionList setClauses = new ExpressionList();
            for (ColumnSchema column : bulk.columns) {
                if (column.isFilter()) {
                    continue;
                }

                // Each non-filter column is assigned from the staged table's flattened column of
                // the same name.
                ColumnValue source = new ColumnValue(
                    insertRef, toFlatColumnName(column.getName()));
                setClauses.add(new ColumnValue(ref, column.getName(), source));
            }

            list.add(new SetClause(setClauses));

            merge.setActions(list);

            // The MERGE text is stored on the factory's own properties and stays there after the
            // call.
            this.properties.setProperty("Query", buildMergeStatement(merge, ref));
            Properties[] aux = null;
            DataException dx  = null;
            // Execution failures are caught here and written as an error row by reportBulkResult
            // instead of propagating.
            try {
                aux = this.context.execute(new ExecuteRequest(), this.properties);
            } catch (DataException x) {
                dx = x;
            }

            reportBulkResult(aux, dx, "UPDATED");
        } finally {
            dropTempTable(ref.getProject(), dataset, tableId);
        }
    }

    /**
     * Also reached through delete(). Unlike UPDATE, there is no primary-key lookup: every supplied
     * column is staged and used as a join key, and matched rows are deleted.
     */
    public void executeBulkDelete() throws DataException {
        if (this.insertMode.equals("streaming")) {
            throw new DataException("GoogleBigQuery",
              "InsertMode=Streaming not supported with bulk DELETE");
        }

        ResultRows rows =
            getSourceRows(this.statement.getDelete().getItem());

        ExpressionList columns = this.statement.getDelete().getItem().getColumns();
        TableSpec ref = getTempTableReference();
        // The same column list serves as both source and target columns.
        BulkDefinition bulk = new BulkDefinition(rows, columns, columns, ref, this.client);

        String region = getDatasetRegion(ref);

        ColumnSchema[] aux =
            new ColumnSchema[bulk.columns.length];
        for (int i = 0; i < aux.length; i++) {
            aux[i] = toFlatColumn(bulk.columns[i]);
        }

        String dataset = createTempDataset(ref.getProject(), region);
        String tableId = createTempTable(ref.getProject(), dataset, ref.getTable(), aux);
        TableSpec insertRef = new TableSpec(
            ref.getProject(), dataset, tableId);
        try {
            Properties props = this.context.newProperties();
            StringUtils.copyProperties(this.properties, props, false);
            props.setProperty("WaitForBatchResults", "true");
            props.setProperty("DatasetId", dataset);
            props.setProperty("TableId", tableId);
            props.setProperty("DestinationTable", tableId);
            runInsertManager(props, bulk.indexes, aux, rows, insertRef, false);

            MergeStatement merge = new MergeStatement(null);
            merge.setSourceTable(ref);
            merge.setTargetTable(insertRef);
            merge.setCondition(
                buildJoinCondition(ref, insertRef, bulk, false /* update */));

            ExpressionList setClauses = new ExpressionList();
            setClauses.add(new DeleteClause());

            merge.setActions(setClauses);

            this.properties.setProperty("Query",
                buildMergeStatement(merge, ref));
            Properties[] results = null;
            DataException dx  = null;
            try {
                results = this.context.execute(new ExecuteRequest(), this.properties);
            } catch (DataException x) {
                dx = x;
            }

            reportBulkResult(results, dx, "DELETED");
        } finally {
            dropTempTable(ref.getProject(), dataset, tableId);
        }
    }

    /**
     * "a.b" becomes "a_cdflat_b". Names without a dot are unchanged, so applying it twice gives
     * the same result.
     */
    private String toFlatColumnName(String column) {
        return column.replace(".", "_cdflat_");
    }

    /**
     * Copies the schema entry with only the name flattened, keeping type, filter flag and other
     * attributes.
     */
    private ColumnSchema toFlatColumn(ColumnSchema column) {
        return ColumnSchema.copyWith(column, column.getCatalog(), column.getSchemaName(), column.getTableName(),
                column.getColumnType(), column.getLabel(),
                toFlatColumnName(column.getName()),
                column.getDataType(), column.getSqlType(),
                column.getDecimalDigits(),
                column.getNullable(), column.getRemarks(),
                column.getDefault(), column.getOrdinalPosition(),
                column.isAutoIncrement(), column.isGenerated(),
                column.getSourceType(), column.getFlags(),
                column.isFilter(), column.getCollation(),
                column.getExtra(), column.getComment());
    }

    /**
     * Names the dataset from TempTableDataset plus the region with dashes turned into underscores.
     * For example, "tmp" and "us-east1" give "tmp_us_east1". A CreateDatasetOp runs on each call.
     */
    private String createTempDataset(String project, String region)
        throws DataException {
        String name = this.properties.getProperty("TempTableDataset");
        name += "_" + region.replace("-", "_");

        Properties aux = this.context.newProperties();
        StringUtils.copyProperties(this.properties, aux, false);
        aux.setProperty("DataProjectId", project);
        aux.setProperty("DatasetId", name);
        aux.setProperty("Region", region);

        this.context.execute(new CreateDatasetOp(), aux);

        return name;
    }

    /**
     * Uses FixedTempTableName when set, else the target table name plus "_" and a new id. Column
     * names and types are written as indexed ColumnName and ColumnType properties.
     */
    private String createTempTable(String project,
        String dataset, String table,
        ColumnSchema[] columns)
        throws DataException {
        String name = this.properties.getProperty("FixedTempTableName");
        if (StringUtils.isBlank(name)) {
            name = table + "_" + StringUtils.newId();
        }

        Properties aux = this.context.newProperties();
        StringUtils.copyProperties(this.properties, aux, false);
        aux.setProperty("DataProjectId", project);
        aux.setProperty("DatasetId", dataset);
        aux.setProperty("TableId", name);

        String expire = this.properties.getProperty("FixedExpirationTime");
        if (StringUtils.isBlank(expire)) {
            // For example, a current time of 1,000 ms gives an expiration of 86,401,000.
            DateTimeValue now = new DateTimeValue();
            expire = "" + (now.getMillis() + ONE_DAY_MILLIS);
        }

        aux.setProperty("ExpirationTime", "" + expire);
        for (int i = 0; i < columns.length; i++) {
            aux.setAt("ColumnName", toFlatColumnName(columns[i].getName()), i);
            // The type is taken from the column's "other:dataType" property.
            aux.setAt("ColumnType", columns[i].getProperty("other:dataType"), i);
        }

        this.context.execute(new CreateTableOp(), aux);
        return name;
    }

    /**
     * Runs from the finally blocks of bulk UPDATE and DELETE, using the same project, dataset and
     * table ids that were created.
     */
    private void dropTempTable(String project, String dataset,
        String table) throws DataException {
        Properties aux = this.context.newProperties();
        StringUtils.copyProperties(this.properties, aux, false);
        aux.setProperty("DataProjectId", project);
        aux.setProperty("DatasetId", dataset);
        aux.setProperty("TableId", table);
        this.context.execute(new TablesDeleteOp(), aux);
    }

    /**
     * Matching on the view name ignores case, and an unknown name throws. Each * column is
     * replaced by the view's fixed column list; other selected columns are kept in place.
     */
    private ExpressionList<ColumnOperand> getClientSideViewRows()
        throws DataException {
        ExpressionList<ColumnOperand> columns =
            new ExpressionList<>();

        QueryItem item = this.statement.getSource().getItem();

        String source =
            item.getName().toLowerCase();

        String[] names;
        if (source.equals("datasets")) {
            names = new String[] { "Id", "Kind",
                "FriendlyName", "DatasetReference_ProjectId",
                "DatasetReference_DatasetId" };
        } else if (source.equals("projects")) {
            names = new String[] { "Id", "Kind",
                "FriendlyName", "NumericId",
                "ProjectReference_ProjectId" };
        } else if (source.equals("partitionslist")) {
            names = new String[] { "Id", "ProjectId", "DatasetId",
                "TableName", "ColumnName", "ColumnType", "Kind",
                "RequireFilter" };
        } else if (source.equals("partitionsvalues")) {
            names = new String[] { "Id",
                "RangeLow", "RangeHigh", "RangeInterval" };
        } else {
            throw new DataException("GoogleBigQuery",
                "Unknown client-side view " + source);
        }

        for (ColumnOperand operand :
            item.getColumns()) {
            if (operand instanceof StarColumn) {
                for (String name : names) {
                    columns.add(new ColumnValue(
                        item.getTableRef(), name));
                }
            } else {
                columns.add(operand);
            }
        }

        return columns;
    }

    /**
     * Rewrites binary entries in the caller's columns array in place before creating the table.
     */
    private void loadInMemoryRows(ColumnSchema[] columns,
        BulkRows bulkRows, TableSpec ref) throws Exception {
        // columns with type code -2 are loaded as VARCHAR
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getSqlType() == Types.BINARY) {
                ColumnSchema column = columns[i];
                columns[i] = ColumnSchema.copyWith(column, column.getCatalog(), column.getSchemaName(),
                        column.getTableName(), column.getColumnType(),
                        column.getLabel(), column.getName(),
                        column.getDataType(), Types.VARCHAR,
                        column.getDecimalDigits(),
                        column.getNullable(), column.getRemarks(),
                        column.getDefault(), column.getOrdinalPosition(),
                        column.isAutoIncrement(), column.isGenerated(),
                        column.getSourceType(), column.getFlags(),
                        column.isFilter(), column.getCollation(),
                        column.getExtra(), column.getComment());
            }
        }

        bulkRows.createTableWithSchema(ref, columns);
        ExpressionList columnsList =
            this.statement.getSource().getColumns();

        ExpressionList values =
            this.statement.getSource().getValues();

        for (int i = 0; i < values.size(); i++) {
            Expression[] row =
                (Expression[])values.get(i);
            Vector rowVector = new Vector();
            // Each row vector is sized to the table width, so columns not given by the statement
            // stay null.
            rowVector.setSize(columns.length);
            int j = 0;
            for (Expression expr : row) {
                Literal literal =
                    expr.getLiteral();
                String value = null;
                if (literal.getType() == LiteralType.NULL) {
                    value = null;
                } else {
                    value = literal.asString((String)null);
                }

                // With a column list, each value goes to the table column whose name matches
                // ignoring case, and names with no match are dropped. For table (id, name, age)
                // and INSERT (name, id) VALUES ('x', 5), the row becomes ["5", "x", null]. Without
                // a list, values go by position.
                if (columnsList.size() > 0) {
                    String columnName = ((ColumnOperand)
                        columnsList.get(j)).getName();

                    for (int k = 0; k < columns.length; k++) {
                        if (StringUtils.equalsIgnoreCase(
                            columns[k].getName(), columnName)) {
                            rowVector.set(k, value);
                            break;
                        }
                    }
                } else {
                    rowVector.set(j, value);
                }
                ++j;
            }

            bulkRows.insertRow(ref,
                rowVector);
        }
    }

    private void loadLocalRows(BulkRows bulkRows, TableSpec ref)
        throws Exception {
        InsertManagerFactory.fillTableFromResult(
            this.client, this.context,
            this.statement, this.parameters,
            bulkRows, ref);
    }

    /**
     * Runs the source item's text as a statement on the connection with the given parameters. It
     * creates the local table with the result's column schemas, then copies every result row,
     * storing non-null cells as strings.
     */
    public static void fillTableFromResult(Connection connection,
      Context context, Query query, Parameters parameters,
      BulkRows bulkRows, TableSpec ref) throws Exception {
        String source = query.getSource().getItem().toString();
        StatementContext result = connection.getFactory()
           .createStatement(connection, 1, source)
           .execute(parameters);
        ColumnSchema[] columns =
            result.getColumnSchemas();
        bulkRows.createTableWithSchema(ref, columns);
        while (result.next()) {
            Vector rowVector = new Vector();
            for (int i = 0; i < columns.length; i++) {
                Object value =
                    result.getCellValue(i);
                if (value != null) {
                    value = value.toString();
                }
                rowVector.add(value);
            }
            bulkRows.insertRow(ref, rowVector);
        }
    }

    /**
     * Only table-name sources are supported for UPDATE and DELETE; anything else throws. The
     * staged rows are used once: the table is dropped when read.
     */
    private ResultRows getSourceRows(QueryItem item)
        throws DataException {
        BulkRows bulkRows =
            client.createBulkRows();

        String sourceName = getStatementText(item);
        try {
            if (QueryUtils.isTempTableName(sourceName)) {
                ResultRows rows = bulkRows.readRows(
                    new TableSpec(sourceName));
                bulkRows.dropTableByName(sourceName);
                return rows;
            }

            throw new DataException("GoogleBigQuery",
                "DML on local views or remote tables only " +
                "supported for INSERT");
        } catch (DataException dx) {
            throw dx;
        } catch (Exception e) {
            throw new DataException("GoogleBigQuery",
                "Could not get bulk DML source rows: " +
                StringUtils.describe(e), e);
        }
    }

    /**
     * The target's own project and dataset override DataProjectId and DatasetId from the
     * properties. The three parts are then resolved through splitTableName.
     */
    private TableSpec getTempTableReference()
        throws DataException {
        TableSpec ref =
            this.statement.getTarget().getTableRef();
        String project =
            this.properties.getProperty("DataProjectId");

        String dataset =
            this.properties.getProperty("DatasetId");

        if (!StringUtils.isBlank(ref.getProject())) {
            project = ref.getProject();
        }

        if (!StringUtils.isBlank(ref.getDataset())) {
            dataset = ref.getDataset();
        }

        String[] parts = QueryResponseHandler.splitTableName(
            project, dataset, ref.getTable(), false);

        return new TableSpec(
            parts[0], parts[1], parts[2]);
    }

    /**
     * Lists the project's datasets and returns the "other:region" of the one whose id equals the
     * target dataset exactly. It throws if none matches.
     */
    private String getDatasetRegion(TableSpec ref)
        throws DataException {
        try {
            for (DatasetMeta dataset :
                DatasetMeta.list(this.client, ref.getProject())) {
                if (dataset.getId().equals(ref.getDataset())) {
                    return dataset.getProperty("other:region");
                }
            }
        } catch (DataException dx) {
            throw dx;
        } catch (Exception e) {
            throw new DataException("GoogleBigQuery",
                "Could not determine region of bulk temporary table: " +
                StringUtils.describe(e), e);
        }

        throw new DataException("GoogleBigQuery",
            "Could not find target dataset " + ref.getDataset());
    }

    /**
     * ANDs together one equality per chosen column, with the original name on the real table and
     * the flattened name on the staged table. For filters id and a.b this gives `ref.id = tmp.id
     * AND ref.a.b = tmp.a_cdflat_b`. It returns null if no column qualifies.
     */
    private Condition buildJoinCondition(
        TableSpec source,
        TableSpec target,
        BulkDefinition bulk,
        boolean forUpdate) {
        Condition condition = null;
        for (ColumnSchema column : bulk.columns) {
            if (forUpdate && !column.isFilter()) {
                continue;
            }

            ColumnValue left =
                new ColumnValue(source, column.getName());
            ColumnValue right =
                new ColumnValue(target, toFlatColumnName(column.getName()));
            ComparisonExpression expr =
                new ComparisonExpression(left,
                    ComparisonOperator.EQUAL, right);
            if (condition == null) {
                condition = expr;
            } else {
                condition = new BinaryExpression(condition,
                    LogicalOperator.And, expr);
            }
        }

        return condition;
    }

    /**
     * Renders the MERGE with a "MySQL" SqlWriter, the cached table metadata, a schema reader on
     * the client, and the target's project and dataset as default catalog and schema. Any failure
     * is wrapped in a DataException.
     */
    private String buildMergeStatement(MergeStatement statement,
        TableSpec ref)
        throws DataException {
        BigQuerySqlBuilder builder = null;
        try {
            builder = new BigQuerySqlBuilder(
                SqlWriter.create("MySQL"));
            builder.setTableMetadata(this.tableCache);
            builder.setMetadataProvider(
                new TableSchemaReader(this.client));
            builder.setDefaultCatalog(ref.getProject());
            builder.setDefaultSchema(ref.getDataset());
            builder.setMergeStatement(statement);
            return builder.build();
        } catch (Exception e) {
            throw new DataException("GoogleBigQuery",
                "Could not build a MERGE statement: " +
                StringUtils.describe(e), e);
        }
    }

    private void reportBulkResult(Properties[] responses,
        DataException error, String action)
        throws DataException {
        BulkRows bulkRows =
            this.client.createBulkRows();

        String affected = "0";
        String jobId = responses != null && responses.length > 0 ?
            responses[0].getProperty("jobReference_jobId") : "";

        String location = responses != null && responses.length > 0 ?
            responses[0].getProperty("jobReference_location") : "";

        Vector row = null;
        if (error != null) {
            row = GoogleBigQueryAdoCore.errorRow(
                "Bulk operation failed during MERGE over temp table",
                StringUtils.describe(error));
        } else if (responses.length < 2) {
            row = GoogleBigQueryAdoCore.successRow(action, "0");
        } else {
            affected = responses[1].getProperty("affectedrows");
            row = GoogleBigQueryAdoCore.successRow(action, affected);
        }

        // The job id and location are appended after the success or error fields in every case.
        row.add(jobId);
        row.add(location);

        try {
            bulkRows.insertRow(BulkRows.RESULT_TABLE, row);
        } catch (Exception e) {
            throw new DataException("BigQuery",
                StringUtils.describe(e), e);
        }

        this.context.setParameter("@affectedrows", "" + affected);
        this.context.flush();
    }

    public void setSchemas(Hashtable<String,TableInfo> schemas) { setTableCache(schemas); }

    public void insert() throws DataException { executeInsertSelect(); }

    public void delete() throws DataException { executeBulkDelete(); }

    public void merge() throws DataException { executeBulkUpdate(); }

    /**
     * Returns the source item's name, or "" when there is none; no rows are read.
     */
    public static String getSourceRows(TableSource source) { return getStatementText(source.getItem()); }

    public static boolean isTempTableName(String name) { return QueryUtils.isTempTableName(name); }

    public static String getStatementText(ConnectionHandler item) {
        if (item != null) {
            return item.getName();
        }

        return "";
    }

    /**
     * True for #TEMP names and for names QueryChecks accepts as simple.
     */
    public static boolean isSimpleSource(String sourceName) {
        return QueryUtils.isTempTableName(sourceName) ||
            QueryChecks.isSimpleName(sourceName);
    }
}
