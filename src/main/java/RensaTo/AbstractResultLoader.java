/*
 * Base for result loaders that keeps a source, context, reference and properties, and takes a
 * connection from the source as soon as it is built. Subclasses fill in load and getResults, and
 * can turn the reference into a DataSource with resolveDataSource.
 */
package RensaTo;

import java.util.Hashtable;
import java.util.List;

abstract class AbstractResultLoader implements ResultLoader
{
    protected Connection connection;
    protected ConnectionSource source;
    protected Context context;
    protected Object reference;
    protected Hashtable properties;

    protected AbstractResultLoader(ConnectionSource src, Context ctx, Object ref, Hashtable props)
    {
        context = ctx;
        reference = ref;
        properties = props;
        source = src;
        // The connection is taken during construction, so a null source or a failing getConnection
        // stops the loader from being created.
        connection = source.getConnection();
    }

    @Override
    public abstract void load() throws Exception;

    @Override
    public abstract List<Properties> getResults() throws Exception;

    public Connection getConnection()
    {
        return connection;
    }

    /**
     * The reference itself when it is a DataSource; else null unless the reference is a String
     * registered in unusedClasses.
     */
    protected DataSource resolveDataSource() throws Exception {
        DataSource datasource = null;

        if (reference instanceof String) {
            // A null registry or an unregistered name leaves the result null; a registered entry
            // is instantiated and cast, so an entry that is not a DataSource throws
            // ClassCastException.
            if (BigQueryProviderRegistry.unusedClasses != null && BigQueryProviderRegistry.unusedClasses.containsKey(reference))
                datasource = (DataSource) Instantiator.create(BigQueryProviderRegistry.unusedClasses.get(reference));
        } else if (reference instanceof DataSource) {
            datasource = (DataSource) reference;
        }

        return datasource;
    }
}
