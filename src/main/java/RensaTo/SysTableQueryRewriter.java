/*
 * Turns a fixed set of "SELECT * FROM ASYS_..." catalog queries, matched with TextUtil.sameText,
 * into SQL over sys_tables, sys_tablecolumns, sys_procedures, sys_procedureparameters and
 * sys_keycolumns. Composite Id columns are built with bracketNames and concatNames. The same
 * expressions are reused across the queries, so ids in one result equal ids in another; for
 * example, ParentId of a column equals Id of its table. Any other text is returned unchanged. The
 * table-type filters also pass through rewriteQuery, which returns them as they are unless they
 * equal one of the matched queries.
 */
package RensaTo;

/**
 * Implements query rewriter for sys_tables, sys_tablecolumns, etc
 */
class SysTableQueryRewriter extends QueryRewriter {

  /**
   * The connection goes to the base class. Its table types later supply the table and view
   * filters.
   */
  public SysTableQueryRewriter(Connection connection) {
    super(connection);
  }

  @Override
  protected String rewriteQuery(String sql) {
    // An empty builder at the end means no pattern matched.
    StringBuilder query = new StringBuilder();

    if (TextUtil.sameText("SELECT * FROM ASYS_TABLES", sql)) {
      query.append("SELECT ");
      // Example: catalog "c", empty schema and table "t" concatenate to "[c][][t]". REPLACE then
      // removes "[]", giving the Id "[c][t]".
      query.append(bracketNames(new String[]{"CatalogName", "SchemaName", "TableName"}, "Id")).
          append(", TableName, CatalogName, SchemaName");
      query.append("  FROM sys_tables");
      String tableType = connection.getTableTypes().forTables();
      // The table-type text is inserted verbatim inside IN (...). A null or empty result drops the
      // WHERE clause, so every row of sys_tables is returned.
      String filter = rewriteQuery(tableType);
      if (!TextUtil.isNullOrEmpty(filter)) {
        query.append(" WHERE TableType IN (").append(filter).append(")");
      }
    } else if (TextUtil.sameText("SELECT * FROM ASYS_VIEWS", sql)) {
      query.append("SELECT ");
      query.append(bracketNames(new String[]{"CatalogName", "SchemaName", "TableName"}, "Id")).
          append(", TableName, CatalogName, SchemaName");
      query.append("  FROM sys_tables");
      String tableType = connection.getTableTypes().forViews();
      String filter = rewriteQuery(tableType);
      if (!TextUtil.isNullOrEmpty(filter)) {
        query.append(" WHERE TableType IN (").append(filter).append(")");
      }

    } else if (TextUtil.sameText("SELECT * FROM ASYS_TABLECOLUMNS", sql) ||
        TextUtil.sameText("SELECT * FROM ASYS_VIEWCOLUMNS", sql)) {
      // The table-column and view-column queries are identical and apply no table-type filter. A
      // column that is both key and read-only is reported with IsNullable 0 and IsIdentity 1.
      // _EF_DATA_TYPE_ and _EF_GET_SCALE_ stay in the text for the query engine to evaluate.
      query.append("SELECT ");
      query.append(bracketNames(
              new String[]{"CatalogName", "SchemaName", "TableName", "ColumnName"}, "Id"))
          .append(",");
      query.append(bracketNames(new String[]{"CatalogName", "SchemaName", "TableName"}, "ParentId"))
          .append(",");
      query.append("ColumnName, Ordinal," +
          "\n  CASE \n" +
          "    WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 0\n" +
          "    ELSE (CASE WHEN IsNullable THEN 1 ELSE 0 END)\n" +
          "  END AS IsNullable,\n" +
          "  _EF_DATA_TYPE_(DataType) as DataType," +
          "(CASE WHEN IsGeneratedColumn THEN 1 ELSE 0 END) AS IsDbGenerated, " +
          "(CASE WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 1 ELSE 0 END) as IsIdentity,\n" +
          "  NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
          "  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, '' as CollationCatalog, \n" +
          "  '' as CollationSchema, '' as CollationName, \n" +
          "  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
          "  '' as CharacterSetName, 0 as IsMultiSet\n" +
          "FROM sys_tablecolumns ");

    } else if (TextUtil.sameText("SELECT * FROM ASYS_PROCEDURES", sql)) {
      query.append("SELECT ");
      query.append(bracketNames(
                  new String[]{"CatalogName", "SchemaName", "ProcedureName"}, "Id")).
              append(",");
      query.append("ProcedureName, CatalogName, SchemaName");
      query.append(" FROM sys_procedures");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_FUNCTIONS", sql)) {
      query.append("SELECT ");
      query.append(bracketNames(
                  new String[]{"CatalogName", "SchemaName", "ProcedureName"}, "Id")).
              append(",");
      // Catalog and schema come back as empty strings, although the Id is still built from the
      // real names. Only rows with ProcedureType 'FUNCTION' are kept.
      query.append("ProcedureName, '' as CatalogName, '' as SchemaName,\n");
      query.append( "  'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n" +
          "  0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n" +
          "  '' as ReturnCollationSchema, '' as ReturnCollationName,\n" +
          "  '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" +
          "  '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, 0 as IsAggregate, \n" +
          "  0 as IsBuiltIn, 0 as IsNiladic\n" +
          "FROM sys_procedures WHERE ProcedureType = 'FUNCTION'");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_PROCEDUREPARAMETERS", sql) ||
        TextUtil.sameText("SELECT * FROM ASYS_FUNCTIONPARAMETERS", sql)) {
      // Direction 1 maps to 'IN' and any other value to 'INOUT', in both the Direction and Mode
      // columns.
      query.append("SELECT ");
      query.append(bracketNames(
          new String[]{"CatalogName", "SchemaName", "ProcedureName", "ColumnName"}, "Id"))
          .append(",");
      query.append(bracketNames(
              new String[]{"CatalogName", "SchemaName", "ProcedureName"}, "ParentId"))
              .append(",");
      query.append(
              " ColumnName as ParameterName, Ordinal, \n" +
              "  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Direction, _EF_DATA_TYPE_(DataType) as DataType,\n" +
              "  NULL as MaxLength, NULL as DateTimePrecision,\n" +
              "  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, ''as CollationCatalog, \n" +
              "  '' as CollationSchema, '' as CollationName, \n" +
              "  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
              "  '' as CharacterSetName, 0 as IsMultiSet,\n" +
              "  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Mode, NULL as [Default]\n" +
              "FROM sys_procedureparameters ");
      query.append(" ORDER BY Id");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_CONSTRAINTS", sql)) {
      query.append("SELECT ");
      // A primary-key id is built with concatNames. Example: 'pk', "Orders" and "OrderId" give
      // "pk_Orders_OrderId". With an empty TableName, the "pk__OrderId" that results becomes
      // "pkOrderId" after the '__' removal. Rows that are neither key nor foreign key get '' as
      // Id, and ConstraintType gets NULL because that CASE has no ELSE.
      query.append("CASE WHEN IsKey THEN " +
              concatNames(new String[] {"'pk'", "TableName", "ColumnName"}, null) +
              " WHEN IsForeignkey THEN ForeignKeyName ELSE '' END AS Id,");
      query.append(bracketNames(
              new String[]{"CatalogName", "SchemaName", "TableName"}, "TableName")).append(",");
      query.append("CASE WHEN IsKey THEN " +
              concatNames(new String[] {"'pk'", "TableName", "ColumnName"}, null) +
              " WHEN IsForeignkey=True THEN ForeignKeyName ELSE '' END AS ConstraintName,");
      query.append("0 as IsDeferrable,");
      query.append("0 as IsInitiallyDeferred,");
      query.append("CASE WHEN IsKey THEN 'PRIMARY KEY' WHEN IsForeignkey THEN 'FOREIGN KEY' END AS ConstraintType");
      query.append(" FROM sys_keycolumns");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_CHECKCONSTRAINTS", sql)) {
      // WHERE 0 = 1 returns no rows but keeps the two expected columns.
      query.append("SELECT '' as id, '' as Expression FROM sys_keycolumns WHERE 0 = 1");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", sql) ||
        TextUtil.sameText("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", sql)) {
      query.append("SELECT ");
      // ConstraintId repeats the Id expression of the constraint query. ColumnId repeats the
      // column Id form, so both join back to those results.
      query.append("CASE WHEN IsKey THEN " +
              concatNames(new String[] {"'pk'", "TableName", "ColumnName"}, null) +
              " WHEN IsForeignkey THEN ForeignKeyName ELSE '' END AS ConstraintId,");
      query.append(bracketNames(new String[] {
              "CatalogName", "SchemaName", "TableName", "ColumnName"}, "ColumnId"));
      query.append(" FROM sys_keycolumns");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", sql)) {
      query.append("SELECT ");
      query.append("CASE WHEN IsKey THEN " +
              concatNames(new String[] {"'pk'", "TableName", "ColumnName"}, null) +
              " WHEN IsForeignkey THEN ForeignKeyName ELSE '' END AS Id,");
      query.append("'' as UpdateRule, '' as DeleteRule");
      // IsKey is tested first, so a row that is both key and foreign key gets the 'pk' form of Id.
      query.append(" FROM sys_keycolumns WHERE IsForeignkey = TRUE ");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_FOREIGNKEYS", sql)) {
      query.append("SELECT ");
      query.append("ForeignKeyName AS Id,");
      query.append("_ROW_NUMBER_() as Ordinal,");
      query.append("ForeignKeyName AS ConstraintId,");
      // FromColumnId and ToColumnId use the same bracket form as column Ids, so they match the
      // column results. The Ordinal values come from _ROW_NUMBER_(), which the engine evaluates.
      query.append(bracketNames(new String[] {
              "CatalogName", "SchemaName", "TableName", "ColumnName"}, "FromColumnId")).append(",");
      query.append(bracketNames(new String[] {"ReferencedCatalogName", "ReferencedSchemaName",
              "ReferencedTableName", "ReferencedColumnName"}, "ToColumnId"));
      query.append(" FROM sys_keycolumns WHERE IsForeignKey=true");
    } else if (TextUtil.sameText("SELECT * FROM ASYS_VIEWCONSTRAINTS", sql)) {
      query.append("SELECT ");
      // Column names carry the c. prefix because sys_tables, joined below, has columns with the
      // same names.
      query.append("CASE WHEN c.IsKey THEN " +
              concatNames(new String[] {"'pk'", "c.TableName", "c.ColumnName"}, null) +
              " WHEN c.IsForeignkey THEN c.ForeignKeyName ELSE '' END AS Id,");
      query.append(bracketNames(
              new String[]{"c.CatalogName", "c.SchemaName", "c.TableName"}, "TableName")).append(",");
      query.append("CASE WHEN c.IsKey THEN " +
              concatNames(new String[] {"'pk'", "c.TableName", "c.ColumnName"}, null) +
              " WHEN c.IsForeignkey=True THEN c.ForeignKeyName ELSE '' END AS ConstraintName,");
      query.append("0 as IsDeferrable,");
      query.append("0 as IsInitiallyDeferred,");
      query.append("CASE WHEN c.IsKey THEN 'PRIMARY KEY' WHEN c.IsForeignkey THEN 'FOREIGN KEY' END AS ConstraintType");
      query.append(" FROM sys_keycolumns c INNER JOIN sys_tables t\n" +
              "   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName");
      // The view filter is added to the ON clause of the inner join, which limits rows the same
      // way a WHERE clause would. Without a filter, constraints of all tables are returned.
      String filter = rewriteQuery(connection.getTableTypes().forViews());
      if (!TextUtil.isNullOrEmpty(filter)) {
        query.append(" AND t.TableType IN (").append(filter).append(")");
      }
    } else if (TextUtil.sameText("SELECT * FROM ASYS_VIEWFOREIGNKEYS", sql)) {
      // Same as the ASYS_FOREIGNKEYS query, with no view filter applied.
      query.append("SELECT ");
      query.append("ForeignKeyName AS Id,");
      query.append("_ROW_NUMBER_() AS Ordinal,");
      query.append("ForeignKeyName AS ConstraintId,");
      query.append(bracketNames(new String[] {
              "CatalogName", "SchemaName", "TableName", "ColumnName"}, "FromColumnId")).append(",");
      query.append(bracketNames(new String[] {"ReferencedCatalogName", "ReferencedSchemaName",
              "ReferencedTableName", "ReferencedColumnName"}, "ToColumnId"));
      query.append(" FROM sys_keycolumns WHERE IsForeignKey=true");
    }

    if (query.length() == 0) {
      return sql;
    }

    return query.toString();
  }

  /**
   * Example: {"'pk'","TableName","ColumnName"} gives "REPLACE(CONCAT('pk', '_' ,TableName, '_'
   * ,ColumnName), '__', '')". Every caller in this class passes a null alias, so no AS clause is
   * added.
   */
  private static String concatNames(String[] names, String aliasName) {
    // builds a SQL expression joining the names with '_'
    StringBuilder sb = new StringBuilder();
    sb.append("REPLACE(CONCAT(");
    for (int i = 0; i < names.length; i++) {
      if (i != 0) {
        sb.append(", '_' ,");
      }
      sb.append(names[i]);
    }
    sb.append("), '__', '')");
    if (! TextUtil.isNullOrEmpty(aliasName)) {
      sb.append(" AS ");
      sb.append(aliasName);
    }
    return sb.toString();
  }

  /**
   * The REPLACE removes every "[]" pair, so each empty name part disappears rather than leaving
   * empty brackets.
   */
  private static String bracketNames(String[] names, String aliasName) {
    // builds a SQL expression of the form [a][b][c], dropping empty brackets
    StringBuilder sb = new StringBuilder();
    sb.append("REPLACE(CONCAT('[',");
    for (int i = 0; i < names.length; i++) {
      if (i != 0) {
        sb.append(", '][' ,");
      }
      sb.append(names[i]);
    }
    sb.append(",']'), '[]', '')");
    if (! TextUtil.isNullOrEmpty(aliasName)) {
      sb.append(" AS ");
      sb.append(aliasName);
    }
    return sb.toString();
  }
}
