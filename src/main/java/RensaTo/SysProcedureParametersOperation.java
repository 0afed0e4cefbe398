package RensaTo;

/**
 * The registry's SYSPROCEDUREPARAMETERS operation (sys_procedureparameters): the arguments of each
 * stored procedure, with their direction (IN, OUT, INOUT) and the service's type.
 */
public class SysProcedureParametersOperation extends SysOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataTypeName", "DataType#int",
				"Ordinal#int", "IsNullable#boolean", GoogleBigQueryAdoCore.DATA_TYPE_OPTION };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			for (String schema : schemas(catalog))
				for (NamedEntry r : GoogleBigQueryAdoCore.listRoutines(context, copy(), catalog, schema))
					for (int i = 0; i < r.row.count("arguments_name"); i++) {
						String type = r.row.getItem("arguments_dataType_typeKind", i);
						Properties meta = new Properties();
						QueryResponseHandler.setDataTypeMetadata(meta, CodecUtils.valueOrDefault(type, "string"), "NULLABLE", false);
						ColumnMeta c = ColumnMeta.fromSchemaRow(meta);
						row(catalog, schema, r.name, r.row.getItem("arguments_name", i), CodecUtils.valueOrDefault(r.row.getItem("arguments_mode", i), "IN"),
								c.getTypeName(), c.getSqlType(), i + 1, true, type);
					}
	}
}
