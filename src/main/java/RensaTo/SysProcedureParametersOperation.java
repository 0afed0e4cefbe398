/*
 * For each project and dataset chosen by catalogs() and schemas(), lists every routine's arguments
 * through listRoutines and hands one row per argument to SysOperation.row, which filters, joins
 * and orders them.
 */
package RensaTo;

import java.sql.DatabaseMetaData;

/**
 * The registry's SYSPROCEDUREPARAMETERS operation (sys_procedureparameters): the arguments of each
 * stored procedure, with their direction as DatabaseMetaData's procedureColumnIn (1), procedureColumnOut
 * and procedureColumnInOut, and the service's type.
 */
public class SysProcedureParametersOperation extends SysOperation {
	@Override
	protected String[] columns() {
		// The ten names match, in order, the ten values list() passes to row.
		return new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction#int", "DataTypeName", "DataType#int",
				"Ordinal#int", "IsNullable#boolean", GoogleBigQueryAdoCore.DATA_TYPE_OPTION };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			for (String schema : schemas(catalog))
				for (NamedEntry r : GoogleBigQueryAdoCore.listRoutines(context, copy(), catalog, schema))
					for (int i = 0; i < r.row.count("arguments_name"); i++) {
						// The arguments_* items are read at index i in parallel; a missing type
						// counts as string for the metadata, while the raw value fills the last
						// column.
						String type = r.row.getItem("arguments_dataType_typeKind", i);
						Properties meta = new Properties();
						QueryResponseHandler.setDataTypeMetadata(meta, CodecUtils.valueOrDefault(type, "string"), "NULLABLE", false);
						ColumnMeta c = ColumnMeta.fromSchemaRow(meta);
						// A missing mode counts as IN, and any mode other than OUT or INOUT maps
						// to procedureColumnIn; for example "inout" becomes procedureColumnInOut.
						String mode = CodecUtils.valueOrDefault(r.row.getItem("arguments_mode", i), "IN").toUpperCase();
						row(catalog, schema, r.name, r.row.getItem("arguments_name", i), mode.equals("OUT") ? DatabaseMetaData.procedureColumnOut
								: mode.equals("INOUT") ? DatabaseMetaData.procedureColumnInOut : DatabaseMetaData.procedureColumnIn,
								c.getTypeName(), c.getSqlType(), i + 1, true, type);
					}
	}
}
