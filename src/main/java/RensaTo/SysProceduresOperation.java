/*
 * Walks the projects and datasets that catalogs() and schemas() pick and hands one row per
 * routine, with its description and routineType, to SysOperation.row.
 */
package RensaTo;

/**
 * The registry's SYSPROCEDURES operation (sys_procedures): the stored procedures of each dataset.
 */
public class SysProceduresOperation extends SysOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName", "SchemaName", "ProcedureName", "Description", "ProcedureType" };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			for (String schema : schemas(catalog))
				for (NamedEntry r : GoogleBigQueryAdoCore.listRoutines(context, copy(), catalog, schema))
					row(catalog, schema, r.name, r.row.get("description"), r.row.get("routineType"));
	}
}
