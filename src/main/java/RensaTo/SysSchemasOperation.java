package RensaTo;

/**
 * The registry's SYSSCHEMAS operation (sys_schemas): a row per dataset of each project.
 */
public class SysSchemasOperation extends SysOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName", "SchemaName" };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			for (String schema : schemas(catalog))
				row(catalog, schema);
	}
}
