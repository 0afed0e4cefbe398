package RensaTo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ResultFetcher — Runs a query against BigQuery and sets up reading of its results,
 * including INSERT/UPDATE/DELETE/MERGE operations.
 */
public class ResultFetcher extends GoogleBigQueryAdoCore {

    private String currentJobId = "noJob";

    @Override
    protected void afterExecute(Properties props) throws CodecException {
        Properties queryProps = props;
        Logger logger = connection.getLogger();

        boolean isPassthrough = CommonSettings.isQueryPassthrough(context);
        actionProperties.set("QueryPassthrough", CodecUtils.formatBoolean(isPassthrough));

        boolean useLegacySql = CodecUtils.parseBoolean(queryProps.get("useLegacySQL"), true);
        String insertManagerMode = queryProps.get("InsertStrategy");
        Hashtable<String, TableInfo> schemas = new Hashtable<String, TableInfo>();
        boolean isDML = false;
        boolean useStorageAPI = CodecUtils.parseBoolean(queryProps.get("UseStorageAPI"), true);
        String unnestArrays = CodecUtils.valueOrDefault(queryProps.get("UnnestArrays"), "none");
        boolean isUnnestData = CodecUtils.equalsIgnoreCase(unnestArrays, "data");

        if (StorageApiCheck.isDisabled(behavior)) {
            useStorageAPI = false;
        }

        initIterator();

        if (isUnnestData) {
            if (isPassthrough) {
                throw new CodecException("GoogleBigQuery", "Query passthrough is not supported with data unnesting");
            }
            if (query.getSelect() == null) {
                throw new CodecException("GoogleBigQuery", "Only SELECT statements are supported with data unnesting");
            }
            UnnestQueryHandler unnestHandler = new UnnestQueryHandler(new TableSchemaReader(connection), query.getSelect());
            unnestHandler.applyUnnestMeta(actionProperties);
        }

        // ---- Resume pagination ----
        if (!CodecUtils.isNullOrEmpty(queryProps.get("rows@next"))) {
            String rows_next = queryProps.get("rows@next");
            if (rows_next.startsWith("storage|")) {
                if (storageReader == null) {
                    resumeStorage(rows_next);
                    return;
                }
                String[] tokens = CodecUtils.split(rows_next, '|');
                if (tokens.length != 3) {
                    throw new CodecException("GoogleBigQuery", "Invalid Storage API page token: " + rows_next);
                }
                long offset = CodecUtils.parseLong(tokens[2], 0L);
                if (storageReader.hasMorePages()) {
                    flushStorageRows(tokens[1], offset);
                } else {
                    finishStorage();
                }
                return;
            } else {
                String[] values = CodecUtils.splitAll(rows_next, "|");
                currentJobId = values[0];
                queryProps.set("jobId", currentJobId);
                queryProps.set("PageToken", values[1]);
                queryProps.set("Region", values[2]);
                queryProps.set("RowPosition", values[3]);
            }

            // ---- First page: resume an interrupted query if a checkpoint exists ----
        } else {
            QueryCheckpoint checkpoint = QueryCheckpoint.load(context);
            if (checkpoint != null) {
                checkpoint.restore(queryProps);
            }
            if (checkpoint != null) {
                switch (checkpoint.getStage()) {
                    case 1: {
                        boolean retryStorageApi = CodecUtils.parseBoolean(queryProps.get("RetryUseStorageAPI"), true);
                        boolean retryUnnestData = CodecUtils.parseBoolean(queryProps.get("RetryUnnestData"), false);
                        if (logger != null) {
                            logger.log(2, "[BigQuery] ", "Resuming interrupted query: waiting for job to complete");
                        }
                        pollJobUntilDone(queryProps, retryStorageApi, retryUnnestData);
                        return;
                    }
                    case 2: {
                        boolean retryUnnestData = CodecUtils.parseBoolean(queryProps.get("RetryUnnestData"), false);
                        if (logger != null) {
                            logger.log(2, "[BigQuery] ", "Resuming interrupted query: creating new Storage API session");
                        }
                        tryStorageApiRead(true, retryUnnestData);
                        return;
                    }
                    case 3: {
                        String sessionInfo = queryProps.get("RetrySessionInfo");
                        if (logger != null) {
                            logger.log(2, "[BigQuery] ", "Resuming interrupted query: reading first page of Storage API session");
                        }
                        storeOrRestoreRows(null, sessionInfo);
                        return;
                    }
                    case 4: {
                        if (logger != null) {
                            logger.log(2, "[BigQuery] ", "Resuming interrupted query: reading first page of job results");
                        }
                        delegate = new JobResultsOp();
                        return;
                    }
                }
            }
        }

        // ---- Compute query metadata ----
        TableSource targetTable = null;
        try {
            boolean loadSchemas = false;
            ConnectionHandler schemaStatement = null;
            ParseMode pm = query.getParseMode();
            if (!isPassthrough) {
                if (pm == ParseMode.CREATE) {
                    schemaStatement = query.getCreateTable().getSourceStatement();
                    action = "Create";
                } else if (pm == ParseMode.CREATEVIEW) {
                    schemaStatement = query.getCreateView().getViewStatement();
                    action = "Create";
                }
            }
            if (schemaStatement == null) {
                schemaStatement = query.getStatement();
            }
            if (!isPassthrough && schemaStatement != null) {
                loadSchemas = schemaStatement instanceof TableSource || !useLegacySql;
            }

            if (loadSchemas) {
                schemas = connection.getSchemas(schemaStatement);
            }

            if (!isPassthrough) {
                boolean isDMLInsert = query.getParseMode() == ParseMode.INSERT && query.getInsert().getTargetTable() != null;
                boolean isDMLUpdate = query.getParseMode() == ParseMode.UPDATE && query.getUpdate().getTargetTable() != null;
                boolean isDMLDelete = query.getParseMode() == ParseMode.DELETE && query.getDelete().getTargetTable() != null;
                isDML = isDMLInsert || isDMLUpdate || isDMLDelete;
                if (isDMLInsert) {
                    targetTable = query.getInsert().getTargetTable();
                } else if (isDMLUpdate) {
                    targetTable = query.getUpdate().getTargetTable();
                } else if (isDMLDelete) {
                    targetTable = query.getDelete().getTargetTable();
                }
            }

            if (targetTable != null && targetTable.getItem() != null && !QueryUtils.isBlank(targetTable.getItem().getName())) {
                Hashtable<String, TableInfo> metaSchemas = connection.getSchemas(targetTable);
                Enumeration<String> metaSchemaKeys = metaSchemas.keys();
                while (metaSchemaKeys.hasMoreElements()) {
                    String keyValue = metaSchemaKeys.nextElement();
                    schemas.put(keyValue, metaSchemas.get(keyValue));
                }
            }
        } catch (Exception e) {
            throw new CodecException("GoogleBigQuery", "Get table schema failed: " + CodecUtils.getMessage(e), e);
        }

        queryProps.set("TableId", queryProps.get("Table"));

        if (!isPassthrough && query.getStatement().getItem() != null) {
            QueryItem itemRef = query.getStatement().getItem().getContainer();
            setProjectDefaults(queryProps, itemRef.getProject(), itemRef.getDataset());
        } else {
            setProjectDefaults(queryProps, null, null);
        }

        callbacks.setDataProjectId(queryProps.get("DataProjectId"));
        callbacks.setDatasetId(queryProps.get("DatasetId"));
        callbacks.setPassthrough(isPassthrough);
        callbacks.setSchemas(schemas);
        callbacks.setInsertPartitionFilter(CodecUtils.parseBoolean(queryProps.get("InsertPartitionFilter"), false));
        callbacks.setTableSamplePercent(CodecUtils.parseInt(queryProps.get("TableSamplePercent"), -1));
        callbacks.setParameters(parameters);

        bulkMode = isDML && !InsertManagerFactory.isTempTableName(InsertManagerFactory.getSourceRows(targetTable));

        boolean isBulk = !isDML && (action.equals("Delete") || action.equals("Merge"));
        reportsAffectedRows = !useLegacySql && !isPassthrough
                && (isBulk || bulkMode || action.equals("Create"));

        // ---- Main execution ----
        if (reportsAffectedRows) {
            ConnectionHandler statement = query.getStatement();
            if (statement != null) {
                ParseMode pm = query.getParseMode();
                if (pm == ParseMode.INSERT || pm == ParseMode.UPDATE || pm == ParseMode.DELETE
                        || pm == ParseMode.MERGE || pm == ParseMode.CREATE || pm == ParseMode.CREATEVIEW) {
                    String destTable = statement.getItem().getName();
                    queryProps.set("DestinationTable", destTable);
                    String bigQuerySQL = callbacks.translateDml(connection, context, query);
                    queryProps.set("Query", bigQuerySQL);
                    queryProps.set("useLegacySql", "false");
                    queryProps.set("priority", "INTERACTIVE");
                    if (logger != null) {
                        logger.log(2, "[BigQuery] ", "Finished translating input query into BigQuery syntax.");
                        logger.logFormat(2, "[BigQuery] ", "Normalized input query: [{0}].",
                                new String[] { query.getSql() });
                        logger.logFormat(2, "[BigQuery] ", "Output query: [{0}].",
                                new String[] { queryProps.get("Query") });
                    }
                    delegate = new DmlJobOp();
                } else {
                    throw new CodecException("GoogleBigQuery",
                            "Only the following DML statements are supported: INSERT, UPDATE, DELETE, MERGE, CREATE TABLE, CREATE VIEW");
                }
            } else {
                throw ExceptionFactory.create("GoogleBigQueryAdoSysData",
                        "The operation \'{0}\' is not supported for Google BigQuery.", new Object[] { action });
            }
        } else if (action.equals("Get") || isPassthrough) {
            if (CodecUtils.isNullOrEmpty(queryProps.get("Query"))) {
                String bigQuerySQL = callbacks.translateQuery(connection, query, getDatasetRegion(connection), behavior, isUnnestData);
                queryProps.set("Query", bigQuerySQL);
                if (logger != null) {
                    logger.log(2, "[BigQuery] ", "Finished translating input query into BigQuery syntax.");
                    if (query.getStatement() != null) {
                        logger.logFormat(2, "[BigQuery] ", "Normalized input query: [{0}].",
                                new String[] { query.getSql() });
                    } else {
                        logger.logFormat(2, "[BigQuery] ", "Input query - Not normalized: [{0}].",
                                new String[] { query.getSql() });
                    }
                    logger.logFormat(2, "[BigQuery] ", "Output query: [{0}].",
                            new String[] { queryProps.get("Query") });
                }
            }

            if (CodecUtils.isNullOrEmpty(queryProps.get("JobId"))) {
                Hashtable<String, String> typeOverrides = callbacks.getTypeOverrides();
                if (typeOverrides != null) {
                    int aliasId = 0;
                    Enumeration<String> aliases = typeOverrides.keys();
                    while (aliases.hasMoreElements()) {
                        String aliasName = aliases.nextElement();
                        queryProps.setAt("TypeOverrideAlias", aliasName, aliasId);
                        queryProps.setAt("TypeOverrideType", typeOverrides.get(aliasName), aliasId);
                        ++aliasId;
                    }
                }

                Hashtable<String, String> keyColumns = callbacks.getKeyColumns();
                if (keyColumns != null) {
                    int aliasId = 0;
                    Enumeration<String> aliases = keyColumns.keys();
                    while (aliases.hasMoreElements()) {
                        String aliasName = aliases.nextElement();
                        queryProps.setAt("KeyColumns", aliasName, aliasId);
                        ++aliasId;
                    }
                }
            }

            boolean needsLargeResultSet = callbacks.needsLargeResultSet(query, useStorageAPI);
            callbacks.setNeedsLargeResultSet(needsLargeResultSet);

            if (!isPassthrough) {
                if (queryProps.count("ColumnQueryMeta") == 0) {
                    if (useLegacySql) {
                        callbacks.buildLegacyColumnMeta(queryProps.get("Query"), query, queryProps);
                    } else {
                        callbacks.buildColumnMeta(query, queryProps, callbacks.getOptions());
                    }
                }
                if (query.getSelect() != null && query.getSelect().getLimitClause() != null) {
                    int limit = query.getSelect().getLimit();
                    if (limit >= 0) {
                        actionProperties.set("ReadLimit", "" + limit);
                    }
                }

                if (CodecUtils.isNullOrEmpty(queryProps.get("JobID")) && (needsLargeResultSet || isUnnestData)) {
                    if (schemas.size() == 0) {
                        try {
                            schemas = connection.getSchemas(query.getSelect());
                        } catch (Exception e) {
                            throw new InvalidValueException("Get table schema failed, " + ExceptionText.of(e));
                        }
                    }
                    TableInfo firstTable = schemas.get(query.getStatement().getItem().getTableName().toLowerCase());
                    ColumnMeta[] columns = firstTable.getColumns();
                    applySchema(columns, false);
                }
            }

            if (!isPassthrough && CodecUtils.isNullOrEmpty(queryProps.get("JobId")) && needsLargeResultSet) {
                readResultPages(queryProps, useStorageAPI, isUnnestData);
                return;
            } else if (!isPassthrough && CodecUtils.isNullOrEmpty(queryProps.get("DestinationTable"))
                    && !CodecUtils.parseBoolean(queryProps.get("NeedsLargeResultSet"), false)) {
                prepareReadPage(queryProps, useStorageAPI);
                return;
            } else {
                resumeJob(queryProps, useStorageAPI, isUnnestData);
                return;
            }
        } else if (action.equals("Post")) {
            InsertManagerFactory insertMgr = new InsertManagerFactory(context, actionProperties, connection, query,
                    parameters, insertManagerMode);
            insertMgr.setSchemas(schemas);
            insertMgr.insert();
            delegate = null;
            return;
        } else if (!useLegacySql && action.equals("Delete")) {
            if (insertManagerMode.equals("streaming")) {
                throw new CodecException("GoogleBigQuery",
                        "InsertMode=Streaming is not compatible with bulk DELETE statements");
            }
            InsertManagerFactory insertMgr = new InsertManagerFactory(context, actionProperties, connection, query,
                    parameters, insertManagerMode);
            insertMgr.setSchemas(schemas);
            insertMgr.delete();
            delegate = null;
            return;
        } else {
            if (useLegacySql || !action.equals("Merge")) {
                throw ExceptionFactory.create("GoogleBigQueryAdoSysData",
                        "It doesn't support operation \'{0}\' in Legacy SQL, please use Standard SQL.",
                        new Object[] { action });
            }
            if (insertManagerMode.equals("streaming")) {
                throw new CodecException("GoogleBigQuery",
                        "InsertMode=Streaming is not compatible with bulk UPDATE statements");
            }
            InsertManagerFactory insertMgr = new InsertManagerFactory(context, actionProperties, connection, query,
                    parameters, insertManagerMode);
            insertMgr.setSchemas(schemas);
            insertMgr.merge();
            delegate = null;
            return;
        }
    }

    private void registerQueryMeta(QueryCheckpoint rc) throws CodecException {
        rc.save(actionProperties, "ReadLimit");
        rc.save(actionProperties, "NeedsLargeResultSet");
        rc.saveIndexed(actionProperties, "TypeOverrideAlias");
        rc.saveIndexed(actionProperties, "TypeOverrideType");
        rc.saveIndexed(actionProperties, "KeyColumns");
        rc.saveIndexed(actionProperties, "FieldSchemaMeta");
        rc.saveIndexed(actionProperties, "TypeSchemaMeta");
        rc.saveIndexed(actionProperties, "ModeSchemaMeta");
        rc.saveIndexed(actionProperties, "ArraySchemaMeta");
        rc.saveIndexed(actionProperties, "FieldQueryMeta");
        rc.saveIndexed(actionProperties, "TableQueryMeta");
        rc.saveIndexed(actionProperties, "ColumnQueryMeta");
        rc.saveIndexed(actionProperties, "KeyIndexQueryMeta");
        rc.saveIndexed(actionProperties, "IdentifierNames");
    }

    private void readResultPages(Properties props, boolean useStorageAPI, boolean isUnnestData) throws CodecException {
        if (!CodecUtils.isNullOrEmpty(query.getStatement().getItem().getDataset())) {
            props.set("DatasetId", query.getStatement().getItem().getDataset());
        }
        props.set("MaxResults", props.get("PageSize"));
        if (useStorageAPI) {
            tryStorageApiRead(false, isUnnestData);
            delegate = null;
        } else {
            if (!CodecUtils.isNullOrEmpty(query.getStatement().getItem().getProject())) {
                props.set("DataProjectId", query.getStatement().getItem().getProject());
            }
            delegate = new TableDataOp();
        }
    }

    private void prepareReadPage(Properties props, boolean useStorageAPI) throws CodecException {
        if (CodecUtils.isNullOrEmpty(props.get("Table"))) {
            props.set("Table", callbacks.resolveTable(query).getName());
        }
        if (useStorageAPI) {
            props.set("ApiTimeout", "1000");
            props.set("PreferAsync", "true");
            props.set("MaxResults", props.get("StorageThreshold"));
        } else {
            props.set("MaxResults", props.get("PageSize"));
        }
        if (CodecUtils.isNullOrEmpty(props.get("JobId"))) {
            delegate = new QueryOp();
        } else {
            delegate = new JobResultsOp();
        }
    }

    private void resumeJob(Properties props, boolean useStorageAPI, boolean isUnnestData) throws CodecException {
        String region = "";
        if (CodecUtils.isNullOrEmpty(props.get("PageToken"))) {
            boolean isPassthrough = CodecUtils.parseBoolean(props.get("QueryPassthrough"), false);
            if (isPassthrough || !CodecUtils.isNullOrEmpty(props.get("DestinationTable"))) {
                if (isPassthrough) {
                    props.set("IsDML", "true");
                }
                props.set("Table", props.get("DestinationTable"));
                Properties[] job = context.execute(new InsertJobOp(), props);
                if (CodecUtils.isNullOrEmpty(job[0].get("JobId"))) {
                    throw new CodecException("GoogleBigQuerySysData",
                            "No jobId returned from inserting job. Please check logs for more details.");
                }
                this.currentJobId = job[0].get("JobId");
                region = job[0].get("Region");
                if (job[0].get("status_state").equalsIgnoreCase("DONE")
                        && !CodecUtils.isNullOrEmpty(job[0].get("status_errorResult_reason"))) {
                    throw new CodecException("GoogleBigQuerySysData",
                            "Job failure: " + job[0].get("status_errorResult_reason") + ":"
                                    + job[0].get("status_errorResult_message"));
                }
            } else {
                this.currentJobId = props.get("JobId");
                region = props.get("Region");
            }
            props.set("jobId", this.currentJobId);
            if (!CodecUtils.isNullOrEmpty(region)) {
                props.set("region", region);
            }
        }
        pollJobUntilDone(props, useStorageAPI, isUnnestData);
    }

    private void pollJobUntilDone(Properties props, boolean useStorageAPI, boolean isUnnestData) throws CodecException {
        String statementType = "SELECT";
        String dt_projectId = null, dt_datasetId = null, dt_tableId = null;
        if (CodecUtils.isNullOrEmpty(props.get("PageToken"))) {
            props.set("RetryUseStorageAPI", "" + useStorageAPI);
            props.set("RetryUnnestData", "" + isUnnestData);
            QueryCheckpoint rc = new QueryCheckpoint(1);
            this.registerQueryMeta(rc);
            rc.save(props, "jobId");
            rc.save(props, "region");
            rc.save(props, "BillingProjectID");
            rc.save(props, "RetryUseStorageAPI");
            rc.save(props, "RetryUnnestData");
            rc.store(context);
            boolean done = false;
            int interval = CodecUtils.parseInt(props.get("PollingInterval"), 15) * 1000;
            while (!done) {
                connection.checkCancelled();
                Properties[] getJob = context.execute(new JobsGetOp(), props);
                if (getJob.length <= 0 || getJob[0] == null) {
                    throw new CodecException("GoogleBigQuerySysData",
                            "Unable to get Job \'" + this.currentJobId + "' from Google BigQuery.");
                }
                // Poll over the job to see whether it has finished
                String jobState = getJob[0].get("status_state");
                if (jobState.equalsIgnoreCase("DONE")) {
                    done = true;
                    statementType = getJob[0].get("statistics_query_statementType");
                    if (!CodecUtils.isNullOrEmpty(getJob[0].get("status_errorResult_reason"))) {
                        throw new CodecException("GoogleBigQuerySysData", "Job failure: "
                                + getJob[0].get("status_errorResult_reason") + ":"
                                + getJob[0].get("status_errorResult_message"));
                    }
                    dt_projectId = getJob[0].get("configuration_query_destinationTable_projectId");
                    dt_datasetId = getJob[0].get("configuration_query_destinationTable_datasetId");
                    dt_tableId = getJob[0].get("configuration_query_destinationTable_tableId");
                    continue;
                }

                // Wait before polling again
                try {
                    this.spinFor(this, interval);
                } catch (Exception ex) {
                    throw new CodecException("GoogleBigQuerySysData",
                            "Polling interval interrupted: " + CodecUtils.getMessage(ex), ex);
                }
            }
        }
        if (!CodecUtils.equalsIgnoreCase(statementType, "select")) {
            // Nothing to fetch results for this statement
            return;
        }
        boolean useRestApiRead = true;

        // Read the destination table through the Storage API
        if (useStorageAPI) {
            props.set("DataProjectId", dt_projectId);
            props.set("DatasetId", dt_datasetId);
            props.set("TableId", dt_tableId);
            // Only a result of more rows than StorageThreshold is read through the Storage API
            useStorageAPI = dt_tableId != null && CodecUtils.parseLong(context.execute(new TablesGetOp(), props)[0].get("Table_numRows"), 0L)
                    > CodecUtils.parseLong(props.get("StorageThreshold"), 100000L);
        }
        if (useStorageAPI) {
            ColumnMeta[] table_meta;
            try {
                table_meta = connection.getTableColumns(dt_projectId, dt_datasetId, dt_tableId);
            } catch (Exception e) {
                throw new CodecException("BigQuery", CodecUtils.getMessage(e), e);
            }
            applySchema(table_meta, true);
            useRestApiRead = !tryStorageApiRead(true, isUnnestData);
        }

        if (useRestApiRead) {
            props.set("MaxResults", props.get("PageSize"));
            QueryCheckpoint rc = new QueryCheckpoint(4);
            this.registerQueryMeta(rc);
            rc.save(props, "jobId");
            rc.save(props, "region");
            rc.save(props, "MaxResults");
            rc.save(props, "BillingProjectID");
            rc.store(context);
            delegate = new JobResultsOp();
        }
    }

    private boolean tryStorageApiRead(boolean newScan, boolean isUnnestData) throws CodecException {
        if (!newScan) {
            QueryItem qit = query.getSelect().getItem();
            String projectId = qit.getProject();
            if (!CodecUtils.isNullOrEmpty(projectId)) {
                actionProperties.set("DataProjectId", projectId);
            }
        }
        if (CodecUtils.isNullOrEmpty(actionProperties.get("DirectReadMode"))) {
            boolean directRead = isUnnestData || CodecUtils.isNullOrEmpty(currentJobId)
                    || CodecUtils.equalsIgnoreCase(currentJobId, "noJob");
            actionProperties.set("DirectReadMode", directRead ? "true" : "false");
        }
        Properties[] rows = null;
        if (newScan) {
            // Save a checkpoint so an interrupted read session can be recreated
            actionProperties.set("RetryUnnestData", "" + isUnnestData);
            QueryCheckpoint rc = new QueryCheckpoint(2);
            this.registerQueryMeta(rc);
            rc.save(actionProperties, "DirectReadMode");
            rc.save(actionProperties, "DataProjectId");
            rc.save(actionProperties, "DatasetId");
            rc.save(actionProperties, "TableId");
            rc.save(actionProperties, "RetryUnnestData");
            rc.store(context);
        }
        try {
            rows = context.execute(new ReadSessionOp(), actionProperties);
        } catch (CodecException trex) {
            if (CodecUtils.getMessage(trex).contains("the table has a storage format that is not supported")) {
                return false;
            }
            throw trex;
        }
        // The session was created; hand its rows on for reading
        this.storeOrRestoreRows(rows, null);
        return true;
    }

    private void storeOrRestoreRows(Properties[] rows, String info) throws CodecException {
        if (rows == null) {
            // Reconstruct the original Properties rows
            String[] stringRows = CodecUtils.tokenize(info, false, "\u0000", false);
            rows = new Properties[stringRows.length];
            for (int p = 0; p < stringRows.length; ++p) {
                Properties props = context.newRow();
                String[] stringCells = CodecUtils.tokenize(stringRows[p], false, "\u0001", false);
                for (String strCell : stringCells) {
                    String[] cellKV = CodecUtils.tokenize(strCell, false, "\u0002", false);
                    props.set(cellKV[0], cellKV[1]);
                }
                rows[p] = props;
            }
        } else {
            // Save the Properties information from the first page into a String for the next read
            StringBuilder stringRows = new StringBuilder();
            for (int p = 0; p < rows.length; ++p) {
                if (p > 0) {
                    stringRows.append("\u0000");
                }
                boolean first = true;
                for (String key : rows[p].keys()) {
                    if (!first) {
                        stringRows.append("\u0001");
                    }
                    first = false;
                    String val = CodecUtils.valueOrDefault(rows[p].get(key), "");
                    stringRows.append(key).append("\u0002").append(val);
                }
            }
            actionProperties.set("RetrySessionInfo", stringRows.toString());
        }

        int r;
        for (r = 0; r < rows.length && !CodecUtils.isNullOrEmpty(rows[r].get("@isschema")); ++r) {
            // Emit the schema rows
            context.getOutput().write(rows[r]);
            context.nextRow();
        }
        // Checkpoint the session info
        QueryCheckpoint rc = new QueryCheckpoint(3);
        this.registerQueryMeta(rc);
        rc.save(actionProperties, "RetrySessionInfo");
        rc.store(context);
        // Start reading the first stream
        if (r < rows.length) {
            String streamToScan = rows[r].get("StorageStreamName");
            actionProperties.set("StorageStreamName", streamToScan);
            actionProperties.set("StartingRow", "0");
            rc.save(actionProperties, "StorageStreamName");
            rc.save(actionProperties, "StorageStreamName");
            RecordSource recordSource = new RecordSource();
            this.startStorageRead(recordSource);
            this.flushStorageRows(streamToScan, 0L);
        }
        delegate = null;
    }
}
