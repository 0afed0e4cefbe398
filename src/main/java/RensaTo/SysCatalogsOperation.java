package RensaTo;

/**
 * The registry's SYSCATALOGS operation (sys_catalogs): a row per project of the service.
 */
public class SysCatalogsOperation extends SysOperation {
	@Override
	protected String[] columns() {
		return new String[] { "CatalogName" };
	}

	@Override
	protected void list() throws DataException {
		for (String catalog : catalogs())
			row(catalog);
	}
}
