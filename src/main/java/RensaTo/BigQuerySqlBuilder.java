/*
 * Generates BigQuery SQL text from a parsed query by overriding hooks of the base builder. prepare
 * first resolves the FROM tables into resolvedTables, lets the base class fill its clause buffers,
 * then rewrites them: set operands are parenthesized, clauses are cleared for nested queries, the
 * FROM list is rebuilt, WHERE can be disabled, and the partition filters recorded by formatTable
 * are appended. While select items are written, writeSelectItems switches on aliasAllowed and
 * qualifyNames, which formatColumn and formatFunction read, and records column descriptions and
 * special columns from tableMetadata. Names that are not plain identifiers are replaced by an
 * indexed placeholder whose original text is kept in identifierNames, a list shared with builders
 * made by createWriter. Column types returned by lookupTable decide how literals compared against
 * columns are rendered.
 */
package RensaTo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * SQL generator for Google BigQuery.
 *
 */
public class BigQuerySqlBuilder extends BaseSqlBuilder {

    /**
     * Per-table metadata keyed by the lower-cased result of TableSpec.getKey(). lookupTable falls
     * back to it when no provider answers, and writeSelectItems gathers column info only when it
     * is set.
     */
    protected Hashtable<String,TableInfo> tableMetadata;
    protected boolean nested;
    /**
     * Filled by writeSelectItems and toJsonIfComplex. It maps a column name or alias either to its
     * normalized description or, for complex columns cast to JSON text, to "string:" plus an SQL
     * type name.
     */
    protected Hashtable<String,String> columnDescriptions = new Hashtable<String,String>();
    /**
     * Holds columns whose metadata marks them special; key and value are the same name.
     */
    protected Hashtable<String,String> specialColumns = new Hashtable<String,String>();
    /**
     * Original names in the order they were first encoded; the name at index n is the one behind
     * the placeholder ending in n. copySettings assigns this same list to builders made by
     * createWriter, so placeholder numbers stay consistent across them.
     */
    protected ArrayList<String> identifierNames = new ArrayList<String>();
    /**
     * Backtick-quoted alias.column references added by formatTable. prepare turns each distinct
     * entry into a predicate in the filter clause.
     */
    protected ArrayList<String> partitionFilters = new ArrayList<String>();
    private boolean partitionFilterRequired;
    protected TypeConverter typeConverter = new TypeConverter();
    protected FunctionBuilder functionBuilder;
    /**
     * Decides whether formatColumn may append an AS clause. writeSelectItems sets it to true for
     * its own span and to false afterwards, and formatFunction and formatCondition switch it off,
     * so columns nested inside those get no alias.
     */
    private boolean aliasAllowed = true;
    /**
     * When true, formatColumn prefixes an unqualified column whose name equals its table alias
     * with that alias; it is on while select items and conditions are written.
     */
    private boolean qualifyNames = false;
    /**
     * When false, prepare replaces any WHERE text with the constant 0.
     */
    private boolean conditionsEnabled = true;
    /**
     * Makes formatTable demand a full catalog.schema.table reference, filling the gaps from the
     * defaults; copied to builders created for subqueries.
     */
    protected boolean createViewMode;
    private MetadataProvider metadataProvider;
    /**
     * Tables resolved from the FROM list in prepare; resolveTable searches them first. It stays
     * null until a SelectStatement has been prepared.
     */
    private ArrayList<TableSpec> resolvedTables;
    /**
     * A value of zero or below means formatTable never appends TABLESAMPLE.
     */
    private int tableSamplePercent = 0; 
    /**
     * Used by formatTable to fill a missing catalog, in view mode or for schema-qualified tables.
     */
    protected String defaultCatalog;
    /**
     * Used by formatTable only in view mode, to fill a missing schema.
     */
    protected String defaultSchema;

    public BigQuerySqlBuilder(SqlWriter writer) {
        super(writer);
        // The function builder receives this builder and the same type converter that formatColumn
        // uses for array-child casts.
        functionBuilder = new FunctionBuilder(this, typeConverter);
        // Starts from the default dialect options with identifier quoting turned on, then applies
        // them to this builder.
        DialectOptions options = DialectOptions.DEFAULT;
        options.setIdentifierQuoting(true);
        applyOptions(options);
    }
    
    /**
    * Sets the metadata provider used to look up table metadata.
    */
    public void setMetadataProvider(MetadataProvider provider) {
        this.metadataProvider = provider;
    }

    /**
    * Sets the default catalog for resolving unqualified tables.
    */
    public void setDefaultCatalog(String name) {
        defaultCatalog = name;
    }

    /**
    * Sets the default schema for resolving unqualified tables.
    */
    public void setDefaultSchema(String name) {
        defaultSchema = name;
    }

    /**
    * Accepts table metadata descriptions, keyed by the lower-case table key.
    */
    public void setTableMetadata(Hashtable<String,TableInfo> info) {
        this.tableMetadata = info;
    }

    /**
    * If true, the query is treated as nested: the select, where and group clauses
    * are cleared and no partition filter is added. Default is false.
    */
    public void setNested(boolean nested) {
        this.nested = nested;
    }
    
    /**
    * Specifies whether or not query conditions are respected. Default is true.
    */
    public void setConditionsEnabled(boolean enable) {
        this.conditionsEnabled = enable;
    }

    /**
    * Specifies whether or not partition filter is required. Default is false.
    */
    public void setPartitionFilterRequired(boolean require) {
        partitionFilterRequired = require;
    }

    /**
    * Defines the table sample percentage value. Defaults to zero (no sampling).
    */
    public void setTableSamplePercent(int percent) {
        tableSamplePercent = percent;
    }
    
    /**
    * Returns the original identifier names that were replaced by encoded names.
    * The position in the list is the number used in the encoded name.
    */
    public ArrayList<String> getIdentifierNames() {
        return identifierNames;
    }

    /**
    * Returns a hashtable of column descriptions retrieved from the schema.
    */
    public Hashtable<String,String> getColumnDescriptions() {
        return this.columnDescriptions;
    }
    
    /**
    * Returns a hashtable of special columns retrieved from the schema.
    */
    public Hashtable<String,String> getSpecialColumns() {
        return this.specialColumns;
    }

    @Override
    public SqlWriter createWriter(QueryContext context) throws Exception {
        // The context is not used; the output argument is an empty string.
        return createWriter("");
    }

    @Override
    public SqlWriter createWriter(String output) throws Exception {
        // Each call yields a new writer bound to a fresh builder of this class that carries this
        // builder's settings, so subqueries are generated under the same rules.
        SqlWriter writer = SqlWriter.create("MySQL");
        BigQuerySqlBuilder b = new BigQuerySqlBuilder(writer);
        b.copySettings(this);
        writer.setBuilder(b);
        return writer;
    }

    /**
     * Copies configuration from the given (outer) builder.
     */
    protected void copySettings(BigQuerySqlBuilder b) {
        // Column descriptions, special columns and partition filters are not copied, so each
        // builder collects its own. identifierNames is assigned by reference, so placeholder
        // indices are shared with the outer builder.
        this.nested = b.nested;
        this.tableMetadata = b.tableMetadata;
        this.partitionFilterRequired = b.partitionFilterRequired;
        this.conditionsEnabled = b.conditionsEnabled;
        this.createViewMode = b.createViewMode;
        this.tableSamplePercent = b.tableSamplePercent;
        this.defaultCatalog = b.defaultCatalog;
        this.defaultSchema = b.defaultSchema;
        this.metadataProvider = b.metadataProvider;
        this.identifierNames = b.identifierNames;
    }

    /**
    * Append the set operator to the output stream.
    */
    @Override
    public void appendSetOperation(TableSource table) {
        // The table is cast to SetOperation unconditionally. Plain UNION is written as UNION
        // DISTINCT, and an operator other than the four listed appends nothing.
        if (SetOperator.UNION == ((SetOperation) table).getOperator()) {
            output.append("UNION DISTINCT");
        } else if (SetOperator.UNION_ALL == ((SetOperation) table).getOperator()) {
            output.append("UNION ALL");
        } else if (SetOperator.EXCEPT == ((SetOperation) table).getOperator()) {
            output.append("EXCEPT");
        } else if (SetOperator.INTERSECT == ((SetOperation) table).getOperator()) {
            output.append("INTERSECT");
        }
    }
    
    // --------------------------------------------------
    // protected helper methods
    // --------------------------------------------------
    
    /**
    * Returns true if the select statement is a simple select from a single table,
    * with no condition and a single * projection.
    * In other words, it is a select of all columns.
    */
    public static boolean isSimpleSelect(ConnectionHandler table) {
        // Each check returns false as soon as it fails. For example, SELECT * FROM t WHERE x = 1
        // fails at the WHERE check, and SELECT a FROM t fails at the star check.
        if (! (table instanceof SelectStatement)) return false;
        SelectStatement select = (SelectStatement) table;
        if (select.isAggregate()) return false;
        if (select.getFromTables().size() > 1) return false;
        if (select.getWhere() != null) return false;
        TableSpec tableRef = select.getTable();
        if (tableRef == null) return false;
        if (tableRef.getSubquery() != null) return false;
        if (tableRef.isEmpty()) return false;
        if (select.getItems().size() != 1) return false;
        if (! (select.getItems().get(0) instanceof StarColumn)) return false;
        return true;
    }

    private boolean isValidIdentifier(String identifier) {
        // Accepts only ASCII letters and underscore, plus digits after the first character; empty
        // text is invalid. "a1_b" passes, while "1a", "my-col" and names with non-ASCII letters
        // fail.
        if (identifier.length() == 0) return false;
        for (int i = 0; i < identifier.length(); i++) {
            char c = identifier.charAt(i);
            if (c != '_' && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                if (0 < i && (c >= '0' && c <= '9')) continue;
                return false;
            }
        }
        return true;
    }

    /**
    * Replace invalid identifiers within simple columns.
    */
    private Expression sanitizeColumn(Expression sc) {
        // Only simple columns are changed. A column whose resolved table is empty is returned
        // untouched; otherwise an invalid name becomes a new unqualified column with the
        // placeholder name, dropping its table and alias.
        if (!(sc instanceof SimpleColumn)) return sc;
        SimpleColumn column = (SimpleColumn) sc;
        TableSpec table = resolveTable(column.getTable());
        if (table.isEmpty()) return column;
        if (!isValidIdentifier(column.getName()))
            return new SimpleColumn(encodeIdentifier(column.getName()));
        return column;
    }

    /**
    * Replaces a name that is not a valid identifier (or already uses the encoded prefix)
    * with an indexed placeholder name.
    */
    private String encodeIdentifier(String key) {
        // Names already starting with the placeholder prefix are encoded as well, so they cannot
        // be confused with generated placeholders. A repeated key reuses its first index: encoding
        // "a b", "c-d", "a b" gives indices 0, 1, 0.
        if (key == null) return null;
        boolean isValid = !key.startsWith("_cdata_") && isValidIdentifier(key);
        if (isValid) return key;
        int n = identifierNames.indexOf(key);
        if (n == -1) {
            n = identifierNames.size();
            identifierNames.add(key);
        }
        return "_cdata_" + n;
    }

    /**
    * Formats a table reference; checks for required partition filter and
    * supplies the default catalog and schema when necessary.
    */
    @Override
    protected String formatTable(TableSpec table) throws Exception {

        // Scans the table's columns for the first one whose partitionFilterReq option is true and
        // records alias.column for prepare. This runs before the wildcard and empty-table
        // handling, so it sees the table as written.
        if (partitionFilterRequired) {
            TableInfo schema = lookupTable(table);
            if (schema != null) {
                String custom = null;
                for (int i = 0; i < schema.columnCount(); i++) {
                    String option = schema.getOption(i, "other:partitionFilterReq");
                    if (CodecUtils.toBoolean(option, false)) {
                        custom = schema.getColumnName(i);
                        break;
                    }
                }
                if (custom != null) {
                    // The table alias, not the table name, qualifies the column, so the predicate
                    // refers to the FROM item as written.
                    String filter = "`" + table.getAlias() + "`.`" + custom + "`";
                    partitionFilters.add(filter);
                }
            }
        }

        // A wildcard table is rebuilt with a null alias and keeps its extra data; it then goes to
        // the base formatting below.
        if (table.isWildcard()) {
            table = new TableSpec(table.getCatalog(), table.getSchema(), table.getName(), null, table.getExtra());
        }
        
        // Empty, wildcard and subquery tables skip catalog defaulting and sampling.
        boolean isEmpty = table.isEmpty() || table.isWildcard() || table.isSubquery();
        if (isEmpty) {
            return super.formatTable(table);
        }

        // In view mode a missing catalog or schema is taken from the defaults; if either is still
        // blank, an exception naming the table is thrown.
        if (createViewMode) {

            String catalog = CodecUtils.pick(table.getCatalog(), defaultCatalog);
            String schema = CodecUtils.pick(table.getSchema(), defaultSchema);
            
            if (CodecUtils.isBlank(catalog)) {
                throw new CodecException("GoogleBigQuery", "Could not resolve catalog for table [" + table.getDisplayName() + "] within CREATE VIEW AS");
            }
            if (CodecUtils.isBlank(schema)) {
                throw new CodecException("GoogleBigQuery", "Could not resolve schema for table [" + table.getDisplayName() + "] within CREATE VIEW AS");
            }

            table = new TableSpec(catalog, schema, table.getName(), table.getAlias());

        } else if (CodecUtils.isBlank(table.getCatalog()) && !CodecUtils.isBlank(table.getSchema()) && !CodecUtils.isBlank(defaultCatalog)) {
            table = new TableSpec(defaultCatalog, table.getSchema(), table.getName(), table.getAlias());
        }

        // Sampling is appended only when lookupSchema finds no top-level schema entry for the
        // table; when it finds one, the plain reference is returned. With 10 percent the suffix is
        // TABLESAMPLE SYSTEM (10 PERCENT).
        if (tableSamplePercent > 0) {
            String formatted = super.formatTable(table);
            if (lookupSchema(table, true) != null) {
                return formatted;
            }
            return formatted + " TABLESAMPLE SYSTEM (" + tableSamplePercent + " PERCENT)";
        }

        return super.formatTable(table);
    }

    /**
    * Overridden to quote table aliases.
    */
    @Override
    public String formatTableAlias(TableSpec table) {
        // The alias goes through encodeIdentifier, so an alias such as "my alias" becomes a
        // backtick-quoted placeholder; a table without an alias yields an empty string.
        if (table.hasAlias()) {
            return "`" + encodeIdentifier(table.getAlias()) + "`";
        }
        return "";
    }

    /**
    * Encode alias if not valid.
    */
    private ColumnOperand sanitizeExpression(ColumnOperand co) {

        // A simple column with no alias but a dot in its name is also rebuilt. Rebuilt copies run
        // their alias through encodeIdentifier; in the dotted case the alias is null and stays
        // null.
        boolean expand = (co instanceof SimpleColumn) && !(co.hasAlias()) && co.getName().contains(".");

        if (!(co instanceof StarColumn) && ((co.hasAlias()) || expand)) {
            if (co instanceof SimpleColumn) {
                SimpleColumn sc = (SimpleColumn) co;
                return new SimpleColumn(sc.getTable(), sc.getName(), encodeIdentifier(sc.getAlias()), sc.isQuoted(), true);
            } else if (co instanceof FunctionCall) {
                FunctionCall fc = (FunctionCall) co;
                return new FunctionCall(fc.getName(), encodeIdentifier(fc.getAlias()), fc.getArgs(), true, fc.isQuoted());
            } else if (co instanceof LiteralColumn) {
                LiteralColumn lc = (LiteralColumn) co;
                return new LiteralColumn(encodeIdentifier(lc.getAlias()), (LiteralExpression) lc.getExpression());
            } else if (co instanceof ExpressionColumn) {
                ExpressionColumn ec = (ExpressionColumn) co;
                return new ExpressionColumn(encodeIdentifier(ec.getAlias()), (ExpressionValue) ec.getExpression());
            } else if (co instanceof ArithmeticColumn) {
                ArithmeticColumn cr = (ArithmeticColumn) co;
                return new ArithmeticColumn(encodeIdentifier(cr.getAlias()), (ArithmeticExpression) cr.getExpression());
            }
            // An aliased operand of any other kind yields null.
            return null;
        }
        return co;
    }

    /**
    * Resolves the table ref for the given column.
    */
    private TableSpec tableOf(ColumnOperand column) {
        // An unqualified column belongs to the main source table. A qualifier is mapped through
        // its alias to the source's own table entry, falling back to the qualifier itself.
        TableSpec table = column.getTable();
        if (table == null) return source.getTable();
        TableSpec mapped = source.lookupTableByName(table.getAlias());
        if (mapped == null) return table;
        return mapped;
    }

    /**
    * Collects column information into working hashtables. The column description and
    * special column status are extracted from table metadata if present.
    */    
    private void collectColumnInfo(SimpleColumn column) throws Exception {

        // Looks the table up by its lower-cased key, matching how tableMetadata is keyed.
        // Descriptions are stored under the column name, but special columns under the column's
        // alias.
        TableSpec table = tableOf(column);
        String columnName = column.getName();
        
        TableInfo schema = tableMetadata.get(table.getKey().toLowerCase());
        if ((schema != null) && (schema.hasColumn(columnName))) {

            String description = ValueNormalizer.normalize(schema.getDescription(columnName));
            if (!CodecUtils.isBlank(description)) columnDescriptions.put(columnName, description);

            if (schema.isSpecial(columnName))
                specialColumns.put(column.getAlias(), column.getAlias());
        }
    }
    
    /**
    * Collects column information for a wildcard selector. Checks for a table reference in the
    * selector; if omitted, the columns of all referenced tables in the current context are used.
    */
    private void collectWildcardInfo(StarColumn column) throws Exception {

        // For t.* only the named table is read. A bare * gathers from the main table and each
        // joined table that is a real table, skipping empty, wildcard and subquery entries. A
        // later table overwrites the description of a same-named column.
        if (column.getTable() != null) {
        
            TableSpec table = tableOf(column);
            TableInfo schema = tableMetadata.get(table.getKey().toLowerCase());
            if (schema == null) return;

            for (int i = 0; i < schema.columnCount(); i++) {
                String columnName = schema.getColumnName(i);
                String description = ValueNormalizer.normalize(schema.getColumnDescription(i));
                if (!CodecUtils.isBlank(description)) columnDescriptions.put(columnName, description);
                if (schema.isSpecial(columnName)) specialColumns.put(columnName, columnName);
            }

        } else {

            ArrayList<TableSpec> tables = new ArrayList<TableSpec>();
            
            TableSpec table = source.getTable();
            if (!table.isEmpty() && !table.isWildcard() && !table.isSubquery()) {
                tables.add(table);
            }

            for (JoinSpec join : source.getJoins()) {
                TableSpec jt = join.getTable();
                if (!jt.isEmpty() && !jt.isWildcard() && !jt.isSubquery()) {
                    tables.add(jt);
                }
            }
            
            for (TableSpec t2 : tables) {

                TableInfo schema = tableMetadata.get(t2.getKey().toLowerCase());
                if (schema == null) continue;

                for (int i = 0; i < schema.columnCount(); i++) {
                    String columnName = schema.getColumnName(i);
                    String description = ValueNormalizer.normalize(schema.getColumnDescription(i));
                    if (!CodecUtils.isBlank(description)) columnDescriptions.put(columnName, description);
                    if (schema.isSpecial(columnName)) specialColumns.put(columnName, columnName);
                }
            }
        }
    }

    /**
    * Returns the name enclosed within backticks; when not encoded, each dot-separated
    * part is quoted separately.
    */
    private String quoteQualifiedName(String columnName, boolean encode) throws Exception {
        
        // With encode set, the whole name is treated as a single identifier and may become a
        // placeholder. Otherwise a.b.c is written as `a`.`b`.`c`, each part quoted without any
        // validity check.
        if (encode) {
            return "`" + encodeIdentifier(columnName) + "`";
        }
        
        String[] tokens = CodecUtils.split(columnName, '.');
        StringBuilder result = new StringBuilder();
        
        for (String token: tokens) {
            if (result.length() != 0) result.append(".");
            result.append("`").append(token).append("`");
        }
        
        return result.toString();
    }

    // --------------------------------------------------
    // public SqlBuilder methods
    // --------------------------------------------------

    /** 
    * Resolves the FROM tables before preparing the statement, then adjusts
    * the generated clauses for BigQuery.
    */
    @Override
    public void prepare(TableSource source) throws Exception {

        // The FROM tables are resolved before super.prepare so that resolveTable can consult them
        // while the clauses are generated. For a source that is not a SelectStatement, the field
        // is left as it was.
        if (source instanceof SelectStatement) {
            resolvedTables = new ArrayList<TableSpec>();
            for (TableSpec tableRef : ((SelectStatement) source).getFromTables()) {
                HandlerRegistry.resolve(tableRef, resolvedTables);
            }
        }

        super.prepare(source);

        // If this is a set operator, then parenthesize each clause
        //
        // e.g. (SELECT ...) UNION (SELECT ...)
        
        if (source instanceof SetOperation) {
            // left and right hold the two operand queries built by the base class. Each is
            // wrapped, giving for example (SELECT a FROM t) UNION ALL (SELECT a FROM u).
            left.insert(0, '(');
            left.append(')');
            right.insert(0, '(');
            right.append(')');
        }
        
        // Nested SELECT: clear the select, where and group clauses
        
        if (nested) {
            // Only these three buffers are emptied; FROM and the filter text remain.
            selectBuffer.setLength(0);
            whereBuffer.setLength(0);
            groupBuffer.setLength(0);
        }
        
        // If there are multiple FROM tables, then rewrite the list of table references.

        if (source instanceof SelectStatement) {
            SelectStatement select = (SelectStatement) source;
            // With more than one FROM table, the base FROM text is discarded and rebuilt as a
            // comma-separated list of formatted items, with nested items wrapped in parentheses.
            if (select.getFromTables().size() > 1) {
                fromBuffer.setLength(0);
                for (TableSpec table : select.getFromTables()) {
                    if (fromBuffer.length() > 0) fromBuffer.append(", ");
                    if (table.isNested()) fromBuffer.append("(");
                    fromBuffer.append(formatTableItem(table));
                    if (table.isNested()) fromBuffer.append(")");
                }
            }
        }

        // Sometimes it is necessary to ignore the conditional clause

        if (!conditionsEnabled && source.getCondition() != null) {
            // The WHERE text is replaced by the constant 0 only when the source actually has a
            // condition.
            whereBuffer.setLength(0);
            whereBuffer.append("0");
        }

        // Enforce a required partition filter condition

        if (partitionFilterRequired && partitionFilters.size() > 0 && !nested) {
            // Each distinct reference becomes (ref IS NULL OR ref IS NOT NULL), which is true for
            // every row. Existing filter text is joined with AND and the added group is
            // parenthesized, giving for example X AND ((`a`.`d` IS NULL OR `a`.`d` IS NOT NULL)
            // AND (`b`.`d` IS NULL OR `b`.`d` IS NOT NULL)).
            boolean hasFilter = filterBuffer.length() > 0;
            if (hasFilter) filterBuffer.append(" AND (");
            boolean first = true;
            // Serves only as a set of references already written, so a table listed twice adds one
            // predicate.
            HashMap<String,String> aliases = new HashMap<String,String>();
            for (String filter : partitionFilters) {
                if (aliases.containsKey(filter)) continue;
                aliases.put(filter, filter);
                if (!first) filterBuffer.append(" AND ");
                first = false;
                filterBuffer.append("(").append(filter).append(" IS NULL OR ");
                filterBuffer.append(filter).append(" IS NOT NULL)");
            }
            if (hasFilter) filterBuffer.append(")");
        }
        
    }

    /**
    * Overridden to enable SELECT w/o select items.
    */
    @Override
    public String finishOpen() {
        String open = super.finishOpen();
        // A source with no output columns gets empty parentheses after the opening text.
        if (source.getOutputColumns().size() == 0) {
            return open + "()";
        }
        return open;
    }

    /**
    * Expands * when columns need special handling (partition columns, or complex columns
    * in DISTINCT queries) and collects table metadata for all referenced source columns.
    */
    @Override
    public String writeSelectItems(ItemList<ColumnOperand> selectItems) throws Exception {

        ItemList<ColumnOperand> items = selectItems;

        // The query is treated as distinct if it says so, or if any source column is a record,
        // geography or repeated column according to isSimpleColumn. Complex items are then turned
        // into JSON text further down.
        boolean distinct = source instanceof TableSource ? source.isDistinct() : false;
        
        if (!distinct && (source instanceof TableSource)) {
            for (Expression e : source.getColumns()) {
                if (!isSimpleColumn(e, true)) {
                    distinct = true;
                    break;
                }
            }
        }
        
        // For a SELECT * from one table, the star is expanded into explicit columns only if the
        // table has a partition pseudo-column or, when distinct, a complex column. Otherwise the
        // original items, including the star, are kept.
        if (isSimpleSelect(source)) {
                        
            TableSpec table = resolveTable(source.getTable());
            TableInfo schema = lookupTable(table);
            boolean expand = false;
            
            for (int i = 0; schema != null && i < schema.columnCount(); i++) {
            
                SimpleColumn column = new SimpleColumn(table, schema.getColumnName(i));
                
                if (isPartitionColumn(schema.getColumnName(i))) {
                    expand = true;
                    break;
                }
                
                if (distinct && !isSimpleColumn(column, false)) {
                    expand = true;
                    break;
                }
            }
            
            if (expand) {
            
                // Expanded columns are unqualified and pass through sanitizeExpression. When
                // distinct, each goes through toJsonIfComplex with cast set, so a complex column's
                // type is recorded under its alias.
                items = new ItemList<ColumnOperand>();

                for (int i = 0; i < schema.columnCount(); i++) {
                    String columnName = schema.getColumnName(i);
                    ColumnOperand result = sanitizeExpression(new SimpleColumn(columnName));
                    if (distinct) {
                        items.add((ColumnOperand) toJsonIfComplex(result, true, false));
                    } else {
                        items.add(result);
                    }
                }
            }
            
        } else {
        
            // Every other query has each item sanitized and, when distinct, complex columns
            // converted the same way.
            items = new ItemList<ColumnOperand>();
            
            for (ColumnOperand co : selectItems) {
                ColumnOperand sc = sanitizeExpression(co);
                if (distinct) {
                    items.add((ColumnOperand) toJsonIfComplex(sc, true, false));
                } else {
                    items.add(sc);
                }
            }
        }
 
        // Metadata is gathered from the rewritten items, so an expanded star is handled column by
        // column rather than as a wildcard.
        if (source instanceof TableSource && tableMetadata != null) {
            for (ColumnOperand co : items) {
                if (co instanceof StarColumn) {
                    collectWildcardInfo((StarColumn) co); 
                } else if (co instanceof SimpleColumn) {
                    collectColumnInfo((SimpleColumn) co);
                }
            }
        }

        // Both flags are set for the duration of the base call, and the finally block sets them to
        // false whatever happens.
        aliasAllowed = true;
        qualifyNames = true;
        try {
            return super.writeSelectItems(items);
        } finally {
            aliasAllowed = false;
            qualifyNames = false;
        }
    }

    /**
    * Formats a column reference considering column type information.
    */
    @Override
    public String formatColumn(SimpleColumn column) throws Exception {

        TableSpec table = tableOf(column);
        String columnName = column.getName();
        
        // True when the alias equals the column name ignoring case, for example _PARTITIONTIME AS
        // _partitiontime.
        boolean hasAliasedName = CodecUtils.equalsIgnoreCase(column.getAlias(), columnName);
        
        // Partition pseudo-columns are written in upper case, prefixed by the table alias or name
        // when qualified. Against an empty resolved table the fixed pseudo-alias is written in
        // place of the column; otherwise, in select items whose alias repeats the name, AS with
        // the pseudo-alias is added.
        if (isPartitionColumn(columnName)) {
            StringBuilder sb = new StringBuilder();
            String name = columnName.toUpperCase();
            String pseudoAlias = name.equals("_PARTITIONDATE") ? "_cdata_PartitionDate" : "_cdata_PartitionTime";
            
            if (column.getTable() != null) {
                TableSpec ref1 = column.getTable();
                if (ref1.hasAlias()) {
                    sb.append(formatTableAlias(ref1));    
                } else {
                    sb.append("`").append(ref1.getName()).append("`");
                }
                sb.append(".");
            }
                        
            if (table.isEmpty()) {
                sb.append("`").append(pseudoAlias).append("`");
            } else {
                sb.append(name);
                if (aliasAllowed && hasAliasedName) {
                    sb.append(" AS `").append(pseudoAlias).append("`");
                }
            }
            
            return sb.toString();
        }

        ColumnMeta col = null;
        TableSpec column2Table = resolveTable(column.getTable());
        TableInfo schema = lookupTable(column2Table);
        
        // Column metadata is only looked up for non-star columns that the schema actually
        // contains.
        if (!(column instanceof StarColumn)) {
            col = schema == null ? null : (schema.hasColumn(column.getName())) ? schema.getColumn(column.getName()) : null;
        }

        boolean addAlias = false;

        // The metadata name is preferred, so the schema's spelling replaces the spelling used in
        // the query.
        String name = col != null ? col.getName() : column.getName();
        StringBuilder sb = new StringBuilder();
        
        // resolve qualified and unqualified names
        if (column.getTable() != null) {
            if (column2Table.hasAlias()) {
                sb.append(formatTableAlias(column2Table));
            } else {
                sb.append("`").append(column2Table.getName()).append("`");
            }
        } else if (qualifyNames) {
            if (CodecUtils.equalsIgnoreCase(name, column2Table.getAlias())) {
                sb.append("`").append(column2Table.getAlias()).append("`");
                addAlias = !column.hasAlias();
            }
        }

        if (sb.length() > 0) sb.append(".");

        if (column instanceof StarColumn) {
            sb.append("*");
        } else {

            // A column flagged arraychild becomes a typed NULL, CAST(NULL AS type) with the
            // converted type, and any prefix built so far is dropped.
            if (col != null && CodecUtils.toBoolean(col.getOption("other:arraychild"), false)) {
                String arrayType = typeConverter.convert(TypeNames.of(col.getType()));
                return "CAST(NULL AS " + arrayType + ")";
            }
            
            // Encoding applies only when the resolved table is empty; in a real table, rec.field
            // is written as `rec`.`field`.
            sb.append(quoteQualifiedName(name, column2Table.isEmpty()));
        }

        if (addAlias && aliasAllowed) {
            sb.append(" AS `").append(name).append("`");
        }

        return sb.toString();
    }

    /**
    * Formats an expression list. Casts the computed conditions to numeric values
    * when used as an expression item. This enables common predicates to be written
    * as result columns.
    */
    @Override
    public String formatExpressionList(ItemList<Expression> expressions) throws Exception {
        
        // A condition used as a value becomes a CASE function call whose arguments are null, the
        // condition, 1, its negation, 0 and a NULL literal.
        ItemList<Expression> exp2 = new ItemList<Expression>();
        
        for (Expression e : expressions) {
            if (e instanceof Condition)  {
   
                ItemList<Expression> args = new ItemList<Expression>();
                
                args.add(null);
                args.add(e);
                args.add(new LiteralExpression(LiteralType.NUMBER, "1"));
                args.add(new NotExpression(e));
                args.add(new LiteralExpression(LiteralType.NUMBER, "0"));
                args.add(LiteralExpression.nullLiteral());

                exp2.add(new FunctionCall("CASE", args));

            } else if (e instanceof SimpleColumn) {
            
                // A simple column naming a complex column is wrapped in TO_JSON_STRING, then
                // sanitized like the other columns.
                SimpleColumn column = (SimpleColumn) e;
                Expression result = toJsonIfComplex(column, false, true);
                exp2.add(sanitizeColumn(result));
            } else {
                exp2.add(e);
            }
        }
        return super.formatExpressionList(exp2);
    }

    /**
    * Formats an ORDER BY clause, encoding identifier names.
    */
    @Override
    public String writeOrderBy(ItemList<OrderItem> items) throws Exception {
        
        // Each sort expression is converted to JSON text if it names a complex column, matched
        // through select-item aliases, then sanitized. Direction and NULLS settings are copied
        // unchanged.
        ItemList<OrderItem> items2 = new ItemList<OrderItem>();
        
        for (OrderItem item : items) {
            Expression e = toJsonIfComplex(item.getExpression(), false, true);
            items2.add(new OrderItem(sanitizeColumn(e), item.getDirection(), item.hasNullsClause(), item.isNullsFirst()));
        }
        
        return super.writeOrderBy(items2);
    }

    /**
    * Returns true if the given expression is a null literal.
    */
    private boolean isNullLiteral(Expression exp) {
        // A value counts as a literal either by its class or by isLiteral, and it is a null
        // literal only if its literal type is NULL.
        Literal value = null;
        if (exp instanceof LiteralExpression || exp.isLiteral()) value = exp.getLiteral();
        if (value == null) return false;
        return value.getType() == LiteralType.NULL;
    }

    /**
    * Formats a literal constant.
    */
    @Override
    public String formatLiteral(LiteralExpression literal) {
        // Every literal goes through formatStringLiteral, which handles strings and passes other
        // literal types to the base formatting.
        return formatStringLiteral(literal);
    }

    /**
    * Formats a literal column.
    */
    @Override
    public String formatLiteralColumn(LiteralColumn expression) throws Exception {
        return formatExpression(expression.getExpression());
    }

    /**
    * Formats an arithmetic expression.
    */
    @Override
    public String formatArithmetic(ArithmeticExpression expression) throws Exception {
        // Concatenation is delegated to the function builder. A NULL operand, whether a null
        // literal or text that formats as null, makes the whole result NULL. Modulus is written as
        // MOD(a, b); other operators are parenthesized, for example (`a` + 1).
        if (expression.getOperator() == ArithmeticOperator.CONCAT) {
            return functionBuilder.buildConcat(expression);
        }
        
        if (isNullLiteral(expression.getLeft())) return "NULL";
        if (isNullLiteral(expression.getRight())) return "NULL";
        
        String left = formatExpression(expression.getLeft());
        String right = formatExpression(expression.getRight());
        
        if (CodecUtils.equalsIgnoreCase(left, "null") || CodecUtils.equalsIgnoreCase(right, "null")) return "NULL";
        
        if (expression.getOperator() == ArithmeticOperator.MODULUS)
            return "MOD(" + left + ", " + right + ")";
            
        return "(" + left + " " + expression.getSymbol() + " " + right + ")";
    }

    /**
    * Overridden to support additional functions.
    */
    @Override
    public String formatFunction(FunctionCall function) throws Exception {

        // Aliases are switched off while the call and its arguments are built, so columns inside
        // function calls get no AS clause, and the previous value is restored afterwards. A blank
        // result from the function builder sends the call to the base formatting.
        boolean allowed = aliasAllowed;
        aliasAllowed = false;

        String result = functionBuilder.build(function);
        if (CodecUtils.isBlank(result)) {
            result = super.formatFunction(function);
        }

        aliasAllowed = allowed;
        return result;
    }

    /**
    * Formats the value compared against a column, according to the column's type.
    */
    private String formatConditionValue(ColumnOperand column, Expression target, TableInfo schema) throws Exception {

        // A value group such as an IN list is formatted item by item against the same column,
        // inside parentheses.
        if (target instanceof ExpressionGroup) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            Expression[] items = ((ExpressionGroup) target).getValues();
            for (int i = 0; i < items.length; i++) {
                if (i > 0) builder.append(", ");
                builder.append(formatConditionValue(column, items[i], schema));
            }
            builder.append(")");
            return builder.toString();
        }

        // The only caller passes a schema already checked to contain this column.
        ColumnMeta colSchema = schema.getColumn(column.getName());

        // A TIMESTAMP column whose timestamp option is true is treated as a zoned timestamp; any
        // other TIMESTAMP column is handled as DATETIME.
        boolean isTimeStamp = (colSchema.getType() == Types.TIMESTAMP) && CodecUtils.toBoolean(colSchema.getOption("other:timestamp"), false);

        switch (colSchema.getType()) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                // A string literal compared against a numeric column is written bare when it is
                // NULL or numeric text, so id = '42' becomes `id` = 42. Any other value uses the
                // base formatting.
                if (target instanceof LiteralExpression) {
                    LiteralExpression literal = (LiteralExpression) target;
                    if (literal.getSqlType() == Types.VARCHAR) {
                        String value = target.getLiteral().asString("NULL");
                        if ("NULL".equals(value) || isNumericText(value)) {
                            return value;
                        }
                    }
                }
                return super.formatExpression(target);

            case Types.BOOLEAN:
                // An integer literal 1 becomes TRUE and any other integer FALSE. String or boolean
                // literals spelling true or false in any case are upper-cased, so 'true' becomes
                // TRUE; anything else uses the base formatting.
                if (target instanceof LiteralExpression) {
                    LiteralExpression l = (LiteralExpression) target;
                    switch (l.getSqlType()) {
                        case Types.INTEGER: return CodecUtils.equalsIgnoreCase(l.getLiteral().asString("0"), "1") ? "TRUE" : "FALSE";
                        case Types.VARCHAR:
                        case Types.BOOLEAN: {
                            String value = l.getLiteral().asString("FALSE");
                            if (CodecUtils.equalsIgnoreCase(value, "TRUE") || CodecUtils.equalsIgnoreCase(value, "FALSE")) {
                                return value.toUpperCase();
                            }
                            return super.formatExpression(target);
                        }
                        default: return super.formatExpression(target);
                    }
                }
                return super.formatExpression(target);

            case Types.DATE:
                {
                    // A literal that parses as a date is rewritten in the fixed pattern. An
                    // unparsable literal or a non-literal yields a blank result and is wrapped in
                    // a CAST instead.
                    String result = formatDateTime(target, "yyyy-MM-dd", false);
                    if (CodecUtils.isBlank(result)) {
                        result = "CAST(" + formatExpression(target) + " AS DATE)";
                    }
                    return result;
                }
            
            case Types.TIME:
                {
                    String result = formatDateTime(target, "HH:mm:ss", false);
                    if (CodecUtils.isBlank(result)) {
                        result = "CAST(" + formatExpression(target) + " AS TIME)";
                    }
                    return result;
                }

            case Types.TIMESTAMP:
                {
                    // Zoned timestamps keep the zone in the pattern and fall back to CAST AS
                    // TIMESTAMP; other values fall back to CAST AS DATETIME.
                    String datatimeFormat = isTimeStamp ? "yyyy-MM-dd HH:mm:ss.ffffffzzz" : "yyyy-MM-dd HH:mm:ss.ffffff";
                    String result = formatDateTime(target, datatimeFormat, false);
                    if (CodecUtils.isBlank(result)) {
                        if (isTimeStamp) {
                            result = "CAST(" + formatExpression(target) + " AS TIMESTAMP)";
                        } else {
                            result = "CAST(" + formatExpression(target) + " AS DATETIME)";
                        }
                    }
                    return result;
                }

            default:
                return super.formatExpression(target);
        }
    }
    
    /**
    * Returns true if the given text is a plain numeric value.
    */
    static boolean isNumericText(String value) {
        // Accepts anything BigDecimal parses, including signs, decimals and exponents such as
        // -1.5E3; null, empty text and any other text return false.
        if (value == null || value.length() == 0) return false;
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String formatCondition(Condition condition) throws Exception {
        
        // Qualification is on and select-item aliasing off while the condition is written; the
        // finally block sets both to false regardless of their earlier values.
        qualifyNames = true;
        aliasAllowed = false;
        
        try {
        
            if (condition instanceof QuantifiedComparison) {
                QuantifiedComparison c = (QuantifiedComparison) condition;
                ComparisonOperator op = c.getOperator();
                // = ANY becomes IN and != ALL becomes NOT IN over the same right side. Quantified
                // IN and NOT IN continue to the checks below, and every other quantified form
                // throws.
                if (!c.isAll() && op == ComparisonOperator.EQUAL) {
                    return formatCondition(new ComparisonExpression(c.getLeft(), ComparisonOperator.IN, c.getRight()));
                } else if (c.isAll() && op == ComparisonOperator.NOT_EQUAL) {
                    return formatCondition(new ComparisonExpression(c.getLeft(), ComparisonOperator.NOT_IN, c.getRight()));
                } else if ((op == ComparisonOperator.IN) || (op == ComparisonOperator.NOT_IN)) {
                    
                } else {
                    throw new CodecException("GoogleBigQuery", "BigQuery only supports = ANY and != ALL. " + 
                        "Other qualified comparisons are not supported.");
                }
            }

            if (condition instanceof ComparisonExpression) {
                ComparisonExpression target = (ComparisonExpression) condition;
                TableInfo schema = null;
                Expression left = target.getLeft();
                Expression right = target.getRight();
                Expression source = null;
                ColumnOperand column = null;
            
                // IS and IS NOT comparisons go straight to the base formatting.
                if ((target.getOperator() == ComparisonOperator.IS) || (target.getOperator() == ComparisonOperator.IS_NOT)) {
                    return super.formatCondition(target);
                }
                
                // Any other comparison with a NULL literal on either side is written as FALSE, so
                // a = NULL yields FALSE.
                if (isNullLiteral(left) || isNullLiteral(right)) {
                    return "FALSE";
                }
                
                // The column may be on either side. The other side is formatted against the
                // column's type, and the original order is kept in the output.
                if (left instanceof SimpleColumn) {
                    source = right;
                    column = (SimpleColumn) left;
                } else if (right instanceof SimpleColumn) {
                    source = left;
                    column = (SimpleColumn) right;
                } else {
                    return super.formatCondition(target);
                }

                TableSpec schemaRef = resolveTable(column.getTable());
        
                schema = lookupTable(schemaRef);
                // The base formatting is used when the table has no metadata or the metadata lacks
                // the column.
                if (schema == null || (!schema.hasColumn(column.getName())))
                    return super.formatCondition(target);

                String result = formatConditionValue(column, source, schema);
                if (left instanceof SimpleColumn) {
                    return formatColumnOperand(column) + " " + target.getSymbol() + " " + result;
                } else {
                    return result + " " + target.getSymbol() + " " + formatColumnOperand(column);
                }

            } else {
                return super.formatCondition(condition);
            }
        } finally {
            qualifyNames = false;
            aliasAllowed = false;
        }
    }

    /**
    * Formats a string constant, escaping quotes, backslashes and line breaks.
    */
    @Override
    public String formatStringLiteral(LiteralExpression expression) {
        
        // Applies to literals that are not bare, or to all literals when the dialect is strict.
        // String values are single-quoted; backslashes and quotes get a backslash before them, so
        // it's becomes 'it\'s', and CR and LF become \r and \n.
        if (!expression.isBare() || dialect.isStrict()) {
            Literal literal = expression.getLiteral();
            if (literal.getType() == LiteralType.STRING) {
                String value = literal.asString("");
                StringBuilder sb = new StringBuilder();
                sb.append("'");
                for (int i = 0; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if (c == '\r') sb.append("\\r");
                    else if (c == '\n') sb.append("\\n");
                    else {
                        if (c == '\\' || c == '\'') sb.append('\\');
                        sb.append(c);
                    }
                }
                sb.append("'");
                return sb.toString();
            }
        }

        return super.formatStringLiteral(expression);
    }
    
    /**
    * Formats a DATETIME/TIME constant value/group.
    */
    private String formatDateTime(Expression target, String format, boolean iso8601) throws Exception {

        // A group is formatted element by element inside parentheses. A literal that DateTimeValue
        // cannot parse, or a non-literal, yields null, which the callers take as the signal to use
        // a CAST. A parsed value is rewritten in the given pattern and emitted through
        // formatExpression as a DATETIME literal.
        if (target instanceof ExpressionGroup) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            for (Expression v : ((ExpressionGroup) target).getValues()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(formatDateTime(v, format, iso8601));
            }
            sb.append(")");
            return sb.toString();

        } else if (target instanceof LiteralExpression) {
            String value = target.getLiteral().asString(null);
            
            DateTimeValue dateTime = null;
            try {
                dateTime = DateTimeValue.parse(value, iso8601, true);
            } catch (Exception e) {
                return null;
            }

            String string = dateTime.format(format, iso8601);

            Literal literal = new Literal(LiteralType.DATETIME, string);
            return formatExpression((Expression) new LiteralExpression(literal));
        } else {
            return null;
        }
    }
            
    /**
    * Resolves the table reference for the given table.
    */
    private TableSpec resolveTable(TableSpec alias) {
        // A null qualifier means the main source table. Otherwise the alias is looked up first in
        // resolvedTables, where lookup errors are ignored, then in the source's tables; if neither
        // knows it, the qualifier itself is returned.
        if (alias == null) return source.getTable();
        TableSpec target = null;
        if (resolvedTables != null) {
            try {
                target = HandlerRegistry.find(alias.getAlias(), resolvedTables);
            } catch (CodecException ignored) {}
        }
        if (target == null) {
            target = source.lookupTableByName(alias.getAlias());
        }
        if (target == null) return alias;
        return target;
    }

    /**
    * Returns the schema associated with the given table. If no schema is available for
    * the given table, the return value is null.
    * @param table The table reference.
    * @return The table metadata, or null if none.
    */
    protected TableInfo lookupTable(TableSpec table) {

        // An empty table has no metadata. The parts are normalized by splitTableName, and the raw
        // parts are kept if that fails. The provider is tried first, and any exception from it
        // falls back to tableMetadata, which is looked up by the lower-cased table key rather than
        // by the split parts.
        if (table.isEmpty()) return null;

        String catalog = table.getCatalog();
        String schema = table.getSchema();
        String name = table.getName();

        try {
            String[] parts = QueryResponseHandler.splitTableName(catalog, schema, name, false);
            catalog = parts[0];
            schema = parts[1];
            name = parts[2];
        } catch (CodecException ignored) {
            // ignore failure
        }

        // Prefer the metadata provider over the table metadata
        if (metadataProvider != null) {
            try {
                TableMeta meta = metadataProvider.getTable(catalog, schema, name);
                return new TableInfo(meta);
            } catch (Exception e) {
                // fall back to the table metadata
            }
        }

        if (tableMetadata != null) {
            return tableMetadata.get(table.getKey().toLowerCase());
        }
        return null;
    }

    /**
    * Returns the first entry of the full or top schema for the given table.
    */
    protected SchemaInfo lookupSchema(TableSpec table, boolean top) {

        // Returns null without a provider, on any provider error, or when the result is empty;
        // formatTable then adds sampling.
        if (table.isEmpty()) return null;

        String catalog = table.getCatalog();
        String schema = table.getSchema();
        String name = table.getName();
        
        try {
            String[] parts = QueryResponseHandler.splitTableName(catalog, schema, name, false);
            catalog = parts[0];
            schema = parts[1];
            name = parts[2];
        } catch (CodecException ignored) {
            // ignore failure
        }

        if (metadataProvider != null) {
            try {
                SchemaInfo[] result = top ? metadataProvider.getSchemaTop(catalog, schema, name) : metadataProvider.getSchema(catalog, schema, name);
                if (result.length == 0) return null;
                return result[0];
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
    * Returns a copy of the column without its alias.
    */
    protected ColumnOperand withoutTablePrefix(ColumnOperand co) {
        // Rebuilds an aliased operand with a null alias, keeping its table qualifier and
        // arguments. Stars and operands without an alias are returned as they are, and an aliased
        // operand of any other kind yields null.
        if ((co instanceof StarColumn) || (!co.hasAlias())) {
            return co;
        }

        if (co instanceof SimpleColumn) {
            SimpleColumn sc = (SimpleColumn) co;
            return new SimpleColumn(sc.getTable(), sc.getName(), null, sc.isQuoted(), false);
        } else if (co instanceof FunctionCall) {
            FunctionCall fc = (FunctionCall) co;
            return new FunctionCall(fc.getName(), null, fc.getArgs(), false, fc.isQuoted());
        } else if (co instanceof LiteralColumn) {
            LiteralColumn lc = (LiteralColumn) co;
            return new LiteralColumn(null, (LiteralExpression) lc.getExpression());
        } else if (co instanceof ExpressionColumn) {
            ExpressionColumn ec = (ExpressionColumn) co;
            return new ExpressionColumn(null, (ExpressionValue) ec.getExpression());
        } else if (co instanceof ArithmeticColumn) {
            ArithmeticColumn cr = (ArithmeticColumn) co;
            return new ArithmeticColumn(null, (ArithmeticExpression) cr.getExpression());
        }

        return null;
    }

    /**
    * Returns true if the column is one of the partition pseudo-columns.
    */
    protected boolean isPartitionColumn(String columnName) {
        // The match ignores case, so _partitiondate also counts.
        return CodecUtils.equalsIgnoreCase(columnName, "_PARTITIONDATE")
            || CodecUtils.equalsIgnoreCase(columnName, "_PARTITIONTIME");
    }

    /**
    * Returns true if the given expression is not a record, geography or repeated column.
    */
    protected boolean isSimpleColumn(Expression column, boolean check) throws Exception {
        // With check set, an unqualified name that matches a select-item alias is replaced by that
        // item's definition. Non-column expressions and columns without metadata or without a
        // dataType option count as simple; the record or geography type, or the repeated mode,
        // makes a column complex.
        if (check) {
            Expression alt = column;
            column = findColumnDefinition(column);
            if (column == null) column = alt;
        }
        if (!(column instanceof SimpleColumn)) return true;

        SimpleColumn sc = (SimpleColumn) column;
        TableSpec ref1 = resolveTable(sc.getTable());
        TableInfo schema = lookupTable(ref1);
        ColumnMeta col = schema == null ? null : schema.getColumn(sc.getName());
        
        if (col == null) return true;
        String dataType = col.getOption("other:dataType");
        String arrayType = col.getOption("other:mode");
        if (CodecUtils.isBlank(dataType)) return true;
        
        return !CodecUtils.equalsIgnoreCase(dataType, "record") &&
            !CodecUtils.equalsIgnoreCase(dataType, "geography") &&
            !CodecUtils.equalsIgnoreCase(arrayType, "repeated");
    }
    
    /**
    * Converts the given record column expression to a JSON column using the BigQuery
    * TO_JSON_STRING function.
    */
    protected Expression toJsonIfComplex(Expression column, boolean cast, boolean check) throws Exception {

        // Returns a clone of the input when the column is simple. With check, the name is first
        // resolved through select-item aliases; if a match is found, only the type record below is
        // made and the clone is returned unchanged.
        boolean barecolumn = false;
        Expression alt = (Expression) column.clone();
        
        if (check) {
            column = findColumnDefinition(column);
            if (column == null) {
                column = alt;
            } else {
                barecolumn = true;
            }
        }

        // The alias lookup is skipped here when check has already done it above.
        if (isSimpleColumn(column, !check)) return alt;

        SimpleColumn sc = (SimpleColumn) column;
        TableSpec ref = resolveTable(sc.getTable());
        TableInfo tab = lookupTable(ref);
        // isSimpleColumn returned false only after finding this table's metadata and column, so
        // tab and col are set here.
        ColumnMeta col = tab.getColumn(sc.getName());
        String dataType = CodecUtils.pick(col.getOption("other:dataType"), "").toUpperCase();
        String arrayType = CodecUtils.pick(col.getOption("other:mode"), "").toUpperCase();
        
        String alias = sc.getAlias();
        
        // With cast, the entry for the alias becomes "string:" plus the SQL type name derived from
        // the data type and mode, replacing any description stored under it.
        if (cast) {
            String sqlType = QueryResponseHandler.toSqlTypeName(dataType, arrayType);
            columnDescriptions.put(alias, "string:" + sqlType);
        }
        
        if (barecolumn) return alt;
        
        // The column, with its alias removed, is wrapped as TO_JSON_STRING(col) and the original
        // alias is put on the call, so a record column r AS r becomes TO_JSON_STRING of `r`,
        // aliased r.
        ItemList<Expression> list = new ItemList<Expression>();
        if (alt instanceof ColumnOperand) {
            list.add(withoutTablePrefix((ColumnOperand) alt));
        } else {
            list.add(alt);
        }
        
        return new FunctionCall("TO_JSON_STRING", alias, list);
    }
    
    /**
    * Returns the column definition referenced by the unqualified column name.
    */
    protected Expression findColumnDefinition(Expression column) throws Exception {
        // Non-columns are returned as they are, and qualified columns return null. An unqualified
        // name is matched against select-item aliases ignoring case; the first match is returned
        // without its alias, or null if none matches.
        if (!(column instanceof SimpleColumn)) return column;
        
        SimpleColumn sc = (SimpleColumn) column;
        if (sc.getTable() != null) return null;
        String name = sc.getName();
        
        for (ColumnOperand item : source.getItems()) {
            if (CodecUtils.equalsIgnoreCase(item.getAlias(), name))
                return withoutTablePrefix(item);
        }
        
        return null;
    }

}
