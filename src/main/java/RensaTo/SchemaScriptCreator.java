/*
 * Writes an XML script file named after a table into a given folder, from column descriptions held
 * in a context. execute calls createSchema, which stores the context and connection, checks the
 * folder, the path and any existing file, and checks that every column attribute list has as many
 * entries as the names. It then builds the script from the getColumnsXml, getMethodsXml and
 * getMethodBody hooks of a subclass. getColumnAttributes and getColumnCount read the context
 * stored at the start of createSchema, so hooks can use them only during it.
 */
package RensaTo;

import java.io.File;
import java.io.IOException;

public abstract class SchemaScriptCreator implements DataSource
{
	public static final String LOCATION_KEY = "location";
	public static final String TABLE_NAME_KEY = "TableName";
	public static final String SCHEMA_NAME_KEY = "SchemaName";
	public static final String CATALOG_NAME_KEY = "CatalogName";
	public static final String CREATE_NOT_EXIST_KEY = "CreateNotExist";
	
	public static final String AFFECTED_TABLES_KEY = "AffectedTables";
	
	public static final String COLUMN_NAMES_KEY = "ColumnNames";
	public static final String COLUMN_DATA_TYPES_KEY = "ColumnDataTypes";
	public static final String COLUMN_SIZES_KEY = "ColumnSizes";
	public static final String COLUMN_SCALES_KEY = "ColumnScales";
	public static final String COLUMN_IS_KEYS_KEY = "ColumnIsKeys";
	public static final String COLUMN_IS_NULLS_KEY = "ColumnIsNulls";
	public static final String COLUMN_DEFAULTS_KEY = "ColumnDefaults";
	public static final String COLUMN_AUTO_INCREMENTS_KEY = "ColumnAutoIncrements";
	
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_MERGE = "MERGE";
	public static final String HTTP_DELETE = "DELETE";
	
	public static final int METHOD_GET_INDEX = 0;
	public static final int METHOD_POST_INDEX = 1;
	public static final int METHOD_MERGE_INDEX = 2;
	public static final int METHOD_DELETE_INDEX = 3;
	
	/**
	 * Positions in the array from getColumnAttributes; positions 0 to 3 hold name, data type, size
	 * and scale.
	 */
	public static final int COLUMN_IS_KEY_INDEX = 4;
	public static final int COLUMN_IS_NULL_INDEX = 5;
	public static final int COLUMN_DEFAULT_INDEX = 6;
	public static final int COLUMN_AUTO_INCREMENT_INDEX = 7;
	
	/**
	 * Ordered so each METHOD_*_INDEX constant is the position of its method name.
	 */
	public static final String[] HTTP_METHODS = { HTTP_GET, HTTP_POST, HTTP_MERGE, HTTP_DELETE };
	
	protected Context context;
	protected Connection connection;
	
	@Override
	public String getTemplate()
	{
		return null;
	}
	
	@Override
	public void execute(Context context) throws CodecException
	{
		this.createSchema(context);
	}
	
	public void createSchema(Context context) throws CodecException
	{
		this.context = context; 
		this.connection = (Connection) context.getObject("connection");
		
		String location = context.getString(LOCATION_KEY);
		String tableName = context.getString(TABLE_NAME_KEY);
		String desc = "";
		boolean createNotExist = CodecUtils.toBoolean(context.getString(CREATE_NOT_EXIST_KEY), false);
		
		// For table Orders the target is Orders.rsd joined to location; a name with path parts
		// such as ../x would point outside location, which isInsideFolder rejects.
		String filename = tableName + "." + "rsd";
		String filePath = CodecUtils.joinPath(location, filename);
		
		if (!CodecUtils.isDirectory(location))
		{
			throw ExceptionFactory.create("CreateSchemaBase", "The {0} folder does not exist.", new Object[] { location });
		}
		
		if (!isInsideFolder(location, filePath))
		{
			throw ExceptionFactory.create("CreateSchemaBase", "The {0} file is not in the {1} folder.", new Object[] { filePath, location });
		}
		
		// With CreateNotExist an existing file is left alone and reported as zero affected tables;
		// otherwise it is an error.
		if (CodecUtils.fileExists(filePath))
		{
			if (createNotExist)
			{
				context.setValue(AFFECTED_TABLES_KEY, "0");
				context.complete();
				return;
			}
			else
			{
				throw ExceptionFactory.create("CreateSchemaBase", "The {0} file exists.", new Object[] { filePath });
			}
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("<api:script xmlns:api=\"http://script.example/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:other=\"http://script.example/ns?v1\">\n\n");
		// The table name is escaped for the double-quoted title attribute; desc is always empty.
		builder.append("  <api:info title=\""+ escapeAttribute(tableName) +"\" desc=\""+ desc +"\" other:version=\"20\" ");
		builder.append(this.getInfoAttributes());
		builder.append(">\n");
		builder.append("    <!-- You can modify the name, type, and column size here.  The name must match the values in the api:script block below -->\n");
		
		int colCount = context.getCount(COLUMN_NAMES_KEY);
		
		// Each column attribute list must match the name count, so getColumnAttributes can read
		// any index below getColumnCount in all eight lists.
		if (colCount != context.getCount(COLUMN_AUTO_INCREMENTS_KEY) ||
			colCount != context.getCount(COLUMN_DATA_TYPES_KEY) ||
			colCount != context.getCount(COLUMN_SIZES_KEY) ||
			colCount != context.getCount(COLUMN_SCALES_KEY) ||
			colCount != context.getCount(COLUMN_IS_KEYS_KEY) ||
			colCount != context.getCount(COLUMN_IS_NULLS_KEY) ||
			colCount != context.getCount(COLUMN_DEFAULTS_KEY))
			
		{
			throw ExceptionFactory.create("Create SchemaBase", "The count of attribute for columns does not match.", new Object[0]);
		}
		
		builder.append(this.getColumnsXml());
		
		builder.append("  </api:info>\n\n");
		
		builder.append(this.getMethodsXml());
		
		String methodBody = "";
		// Methods whose body is empty are left out; the rest are written in HTTP_METHODS order.
		for (int i = 0; i < HTTP_METHODS.length; i++)
		{
			methodBody = this.getMethodBody(HTTP_METHODS[i]);
			if (CodecUtils.isEmpty(methodBody))
			{
				continue;
			}
			builder.append("  <api:script method=\"").append(HTTP_METHODS[i]).append("\">\n");
			builder.append(methodBody);
			builder.append("  </api:script>\n");
		}
		
		builder.append("</api:script>");
		
		try
		{
			// AffectedTables is set to 1 only after the write returns; any write error is rethrown
			// with its message.
			ScriptWriter.write(context, builder.toString(), filePath, 2, false);
			context.setValue(AFFECTED_TABLES_KEY, "1");
			context.complete();
		}
		catch(Exception ex)
		{
			throw ExceptionFactory.create("CreateSchemaBase", "Writing CreateSchema script is failed. Error:{0}", new Object[] { CodecUtils.getMessage(ex) });
		}
	}
	
	// Checks that the path resolves to a location below the folder.
	private static boolean isInsideFolder(String folder, String path)
	{
		try
		{
			// Canonical paths resolve .. before comparing, and the added separator stops /data/a
			// from matching /data/ab/x.rsd; a path that cannot be resolved counts as outside.
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			
			return target.startsWith(prefix);
		}
		catch (IOException exc)
		{
			return false;
		}
	}
	
	// Escapes a value placed inside a double-quoted XML attribute.
	private static String escapeAttribute(String value)
	{
		if (value == null)
		{
			return null;
		}
		
		// & is replaced first so the entities added afterwards are not escaped again; a"b becomes
		// a&quot;b.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Extra attributes for the info element, empty unless a subclass overrides it.
	 */
	protected String getInfoAttributes() throws CodecException
	{
		return "";
	}
	
	protected abstract String getColumnsXml() throws CodecException;
	
	protected abstract String getMethodsXml() throws CodecException;
	
	protected abstract String getMethodBody(String method) throws CodecException;
	
	/**
	 * Reads the given column index from all eight lists of the stored context.
	 */
	protected String[] getColumnAttributes(int index) throws CodecException
	{
		String[] attrs = new String[8];
		
		attrs[0] = this.context.getString(COLUMN_NAMES_KEY, index);
		attrs[1] = this.context.getString(COLUMN_DATA_TYPES_KEY, index);
		attrs[2] = this.context.getString(COLUMN_SIZES_KEY, index);
		attrs[3] = this.context.getString(COLUMN_SCALES_KEY, index);
		attrs[COLUMN_IS_KEY_INDEX] = this.context.getString(COLUMN_IS_KEYS_KEY, index);
		attrs[COLUMN_IS_NULL_INDEX] = this.context.getString(COLUMN_IS_NULLS_KEY, index);
		attrs[COLUMN_DEFAULT_INDEX] = this.context.getString(COLUMN_DEFAULTS_KEY, index);
		attrs[COLUMN_AUTO_INCREMENT_INDEX] = this.context.getString(COLUMN_AUTO_INCREMENTS_KEY, index);
		
		return attrs;
	}
	
	protected int getColumnCount() throws CodecException
	{
		return this.context.getCount(COLUMN_NAMES_KEY);
	}
	
}
