/*
 * Builds Avro-style schema objects from factory calls, encodes numbers into a caller's byte array,
 * and flattens a schema into TableInfo columns. The write methods encode ints and longs as zigzag
 * varints and floats and doubles as raw little-endian bits. Each returns the number of bytes
 * written so the caller can advance pos; the array must already have room (up to 5, 10, 4 or 8
 * bytes). addFields walks the schema tree, recursing through addUnionField and addArrayField,
 * naming each column by its dotted field path and picking its SQL type through toSqlType.
 */
package RensaTo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class AvroSchemaBuilder
{
	/**
	 * Column name used when the schema root is not a record, so the whole message maps to a single
	 * column.
	 */
	public static final String MESSAGE_NAME = "Message";
	public static final String BASIC_VALUE_DOC = "A single basic Avro value";
	
	/**
	 * Builds a Field but returns Object; newRecord casts each fields entry back to Field. A null
	 * alias array leaves an empty alias list.
	 */
	public static Object newField(String name, String doc, Schema type, Object defaultValue, String sortOrder, String[] alias)
	{
		Field field = new Field(name);
		field.doc = doc;
		field.schema = type;
		field.defaultValue = defaultValue;
		field.order = sortOrder;
		
		field.aliases = new ArrayList();
		
		if(alias != null)
		{
			for(String name_ : alias)
				field.aliases.add(name_);
		}
		
		return field;
	}
	
	/**
	 * A null fields array gives an empty field list, and any entry that is not a Field throws
	 * ClassCastException at the cast. Aliases are copied into a fresh list the same way.
	 */
	public static Schema newRecord(String name, String namespace, String doc, String[] alias, Object[] fields)
	{
		RecordSchema schema = new RecordSchema(name);
		schema.namespace = namespace;
		schema.doc = doc;
		
		schema.fields = new ArrayList();
				
		if(fields != null)
		{
			for(Object field : fields)
				schema.fields.add((Field) field);
		}
		
		schema.aliases = new ArrayList();
		
		if(alias != null)
		{
			for(String name_ : alias)
				schema.aliases.add(name_);
		}
		
		return schema;
	}
	
	public static Schema newMap(Schema type)
	{		
		return new MapSchema(type);
	}
	
	public static Schema newPrimitive(String type)
	{
		return Schema.create(type, SchemaType.Null);
	}
	
	public static Schema newEnum(String name, String namespace, String[] aliases, String doc, String[] symbols, String defaultSymbol)
	{
		EnumSchema schema = new EnumSchema(name);
		schema.namespace = namespace;	
		
		schema.aliases = new ArrayList();
		
		if(aliases != null)
		{
			for(String alias : aliases)
				schema.aliases.add(alias);
		}
		
		schema.doc = doc;
		schema.defaultSymbol = defaultSymbol;
		
		schema.symbols = new ArrayList();
		
		if(symbols != null)
		{
			for(String symbol : symbols)
				schema.symbols.add(symbol);
		}
		
		return schema;
	}
	
	/**
	 * Unlike newRecord and newEnum, aliases is iterated with no null check, so a null array throws
	 * NullPointerException.
	 */
	public static Schema newFixed(String name, String namespace, int size, String[] aliases)
	{
		FixedSchema schema = new FixedSchema(name, size);
		schema.namespace = namespace;
		
		schema.aliases = new ArrayList();		

		for(String alias : aliases)
			schema.aliases.add(alias);
		
		return schema;
	}
	
	/**
	 * types must be non-null, and member order is kept; that order matters because addUnionField
	 * maps only the member at index 1.
	 */
	public static Schema newUnion(Schema[] types)
	{
		UnionSchema schema = new UnionSchema();
		
		schema.types = new ArrayList();
		
		for(Schema type : types)
			schema.types.add(type);
		
		return schema;
	}
	
	/**
	 * Zigzag maps 0, -1, 1, -2 to 0, 1, 2, 3, then the value is written 7 bits per byte, low group
	 * first, with the high bit set on every byte but the last. For example, 64 zigzags to 128 and
	 * is written as 0x80 then 0x01, returning 2.
	 */
	public static int writeInt(int n, byte[] parent, int pos) 
	{
	    n = (n << 1) ^ (n >> 31); // move sign to low-order bit
	    
	    int p = pos;
	    
	    // Four nested continuation steps plus the final byte cover all 32 bits, so at most 5 bytes
	    // are written.
	    if ((n & ~0x7F) != 0) {
	      parent[pos++] = (byte)((n | 0x80) & 0xFF);
	      n >>>= 7;
	      if (n > 127) {
	        parent[pos++] = (byte)((n | 0x80) & 0xFF);
	        n >>>= 7;
	        if (n > 127) {
	          parent[pos++] = (byte)((n | 0x80) & 0xFF);
	          n >>>= 7;
	          if (n > 127) {
	            parent[pos++] = (byte)((n | 0x80) & 0xFF);
	            n >>>= 7;
	          }
	        }
	      }
	    }
	    
	    // The final byte has its high bit clear, which marks the end of the varint.
	    parent[pos++] = (byte) n;
	    
	    return pos - p;
	}
	
	/**
	 * Uses the same scheme over 64 bits: nine nested continuation steps plus a final byte, so at
	 * most 10 bytes. For example, -1 zigzags to 1 and takes a single byte.
	 */
	public static int writeLong(long n, byte[] parent, int pos) 
	{
	    n = (n << 1) ^ (n >> 63); // move sign to low-order bit
	    
	    int p = pos;
	    
	    if ((n & ~0x7FL) != 0) 
	    {
	    	parent[pos++] = (byte)((n | 0x80) & 0xFF);
	      n >>>= 7;
	      
	      if (n > 127) 
	      {
	    	  parent[pos++] = (byte)((n | 0x80) & 0xFF);
	        n >>>= 7;
	        
	        if (n > 127) 
	        {
	        	parent[pos++] = (byte)((n | 0x80) & 0xFF);
	          n >>>= 7;
	          
	          if (n > 127) 
	          {
	        	  parent[pos++] = (byte)((n | 0x80) & 0xFF);
	            n >>>= 7;
	            
	            if (n > 127)  
	            {     
	            	parent[pos++] = (byte)((n | 0x80) & 0xFF);
	              n >>>= 7;
	              
	              if (n > 127) 
	              {
	            	  parent[pos++] = (byte)((n | 0x80) & 0xFF);
	                n >>>= 7;
	                
	                if (n > 127) 
	                {
	                	parent[pos++] = (byte)((n | 0x80) & 0xFF);
	                  n >>>= 7;
	                  
	                  if (n > 127)
	                  {
	                	  parent[pos++] = (byte)((n | 0x80) & 0xFF);
	                    n >>>= 7;
	                    
	                    if (n > 127) 
	                    {
	                    	parent[pos++] = (byte)((n | 0x80) & 0xFF);
	                        n >>>= 7;
	                    }
	                  }
	                }
	              }
	            }
	          }
	        }
	      }
	    }
	    
	    parent[pos++] = (byte) n;
	    
	    return pos - p;
	}
	
	public static int writeFloat(float f, byte[] parent, int pos) 
	{
	    // Raw bits are used, so NaN payloads are written unchanged. The bytes go lowest first into
	    // pos..pos+3.
	    int bits = Float.floatToRawIntBits(f);
	    
	    int n = 0;
	    
	    parent[pos + n++] = (byte)(bits      );
	    parent[pos + n++] = (byte)(bits >>>  8);
	    parent[pos + n++] = (byte)(bits >>> 16);
	    parent[pos + n++] = (byte)(bits >>> 24);
	    
	    return 4;
	}
	
	public static int writeDouble(double d, byte[] parent, int pos) 
	{
	    // The bits are split into low and high halves. The assignments are out of order, but each
	    // hits its own slot, so the low byte lands at pos and the high byte at pos+7.
	    long bits = Double.doubleToRawLongBits(d);
	    
	    int first = (int) (bits & 0xFFFFFFFF);
	    int second = (int) ((bits >>> 32) & 0xFFFFFFFF);
	    
	    parent[pos + 0] = (byte)(first  & 0xFF);
	    parent[pos + 4] = (byte)(second & 0xFF);
	    parent[pos + 5] = (byte)((second >>> 8 ) & 0xFF);
	    parent[pos + 1] = (byte)((first >>> 8 ) & 0xFF);
	    parent[pos + 2] = (byte)((first >>> 16) & 0xFF);
	    parent[pos + 6] = (byte)((second>>> 16) & 0xFF);
	    parent[pos + 7] = (byte)((second >>> 24) & 0xFF);
	    parent[pos + 3] = (byte)((first>>> 24) & 0xFF);
	    	    	   
	    return 8;
	}
	
	/**
	 * Adds one column per leaf reached from schema, naming nested fields by dotted path: prefix
	 * "a" with field "b" gives column "a.b". arraySize controls how arrays expand (see
	 * addArrayField).
	 */
	public static void addFields(Schema schema, TableInfo table, String prefix, int arraySize)
	{  
		if(schema.type == ColumnType.Records)
		{
			for(Iterator i = ((RecordSchema) schema).fields.iterator(); i.hasNext();)
			{
				Field field = (Field) i.next();
				
				Schema schema_ = field.schema;
				
				// The SQL type comes from the field's typeName up front; the array and record
				// branches do not use it.
				int columnType = toSqlType(schema_.typeName);
				int driverType = TypeMapper.mapType(columnType);
								
				String desc = field.doc;
								
				String typeName = null;
				
				String name = CodecUtils.isEmpty(prefix) ? field.name : (prefix + "." + field.name);
				
				// The checks run in this order. A field schema matching none of them adds no
				// column.
				if(schema_ instanceof UnionSchema)
				{
					addUnionField(table, (UnionSchema) schema_, driverType, desc, name, arraySize);
					continue;
				}
				
				if(schema_ instanceof ArraySchema)
				{					
					addArrayField(table, name, arraySize, (ArraySchema) schema_);
					continue;
				}
				
				if(schema_ instanceof PrimitiveSchema)
				{
					// typeName is still null at this point, so the column gets no type name.
					table.addColumn(new ColumnMeta(-1, "", "", "", "", name, typeName, columnType, driverType, 0, 0, false, false, false, true, true, false, false, desc, null, null));
					continue;
				}
				
				if(schema_ instanceof MapSchema)
				{
					addAggregateField(table, columnType, driverType, desc, name);
					continue;
				}
				
				if(schema_ instanceof EnumSchema)
				{
					addLeafField(table, columnType, driverType, desc, name);
					continue;
				}
				
				if(schema_ instanceof RecordSchema)
				{
					// A nested record recurses with the dotted name as its prefix, so deep fields
					// flatten to names like "a.b.c".
					addFields(schema_, table, name, arraySize);
					continue;
				}
			}
		}
		else
		{
			// For a non-record root, every branch below names its column MESSAGE_NAME with
			// BASIC_VALUE_DOC.
			int columnType = toSqlType(schema.typeName);
			int driverType = TypeMapper.mapType(columnType);
							
			if(schema instanceof UnionSchema)
			{
				addUnionField(table, (UnionSchema) schema, driverType, BASIC_VALUE_DOC, MESSAGE_NAME, arraySize);
			}			
			else if(schema instanceof ArraySchema)
			{					
				// A root array becomes a single column whatever arraySize is, unlike an array
				// field inside a record.
				table.addColumn(new ColumnMeta(-1, "", "", "", "", MESSAGE_NAME, null, columnType, driverType, 0, 0, false, false, false, true, true, false, false, BASIC_VALUE_DOC, null, null));
			}			
			else if(schema instanceof PrimitiveSchema)
			{
				table.addColumn(new ColumnMeta(-1, "", "", "", "", MESSAGE_NAME, null, columnType, driverType, 0, 0, false, false, false, true, true, false, false, BASIC_VALUE_DOC, null, null));
			}			
			else if(schema instanceof MapSchema)
			{
				addAggregateField(table, columnType, driverType, BASIC_VALUE_DOC, MESSAGE_NAME);
			}			
			else if(schema instanceof EnumSchema)
			{
				addLeafField(table, columnType, driverType, BASIC_VALUE_DOC, MESSAGE_NAME);
			}
		}
	}

	/**
	 * Only the union member at index 1 is mapped, so the union needs at least two members or
	 * get(1) throws IndexOutOfBoundsException. Primitive, map and enum members become VARCHAR
	 * columns whatever their own type is.
	 */
	private static void addUnionField(TableInfo table, UnionSchema schema, int driverType, String doc, String name, int arraySize) 
	{
		Schema unionType = schema.types.get(1);
		
		// Array members are recognised by their type tag here rather than by instanceof.
		if(unionType.type == ColumnType.Arrays)
		{
			addArrayField(table, name, arraySize, (ArraySchema) unionType);
		}
		else if(unionType instanceof UnionSchema)
		{
			// A nested union again maps only its own member at index 1.
			addUnionField(table, (UnionSchema) unionType, driverType, doc, name, arraySize);
		}
		else if(unionType instanceof PrimitiveSchema)
		{
			table.addColumn(new ColumnMeta(-1, "", "", "", "", name, null, Types.VARCHAR, driverType, 0, 0, false, false, false, true, true, false, false, doc, null, null));
		}
		else if(unionType instanceof MapSchema)
		{
			addAggregateField(table, Types.VARCHAR, driverType, doc, name);
		}
		else if(unionType instanceof EnumSchema)
		{
			addLeafField(table, Types.VARCHAR, driverType, doc, name);
		}
		else if(unionType instanceof RecordSchema)
		{
			// A record member expands under the union field's name, so union "opt" holding field
			// "x" gives column "opt.x".
			addFields(unionType, table, name, arraySize);
		}		
	}

	private static void addLeafField(TableInfo table, int columnType, int driverType, String doc, String name) 
	{
		table.addColumn(new ColumnMeta(-1, "", "", "", "", name, null, columnType, driverType, 0, 0, false, false, false, true, true, false, false, doc, null, null));		
	}

	private static void addArrayField(TableInfo table, String name, int arraySize, ArraySchema schema) 
	{
		// With arraySize 0, the whole array collapses into one VARCHAR column.
		if(arraySize == 0)
		{
			int driverType = TypeMapper.mapType(Types.VARCHAR);
			
			table.addColumn(new ColumnMeta(-1, "", "", "", "", name, null, Types.VARCHAR, driverType, 0, 0, false, false, false, true, true, false, false, "Aggregate value of the " + name + " array.", null, null));
			
			return;
		}
		
		// Otherwise the element schema is flattened arraySize times under indexed prefixes: "tags"
		// with 2 gives "tags.0" and "tags.1". The same arraySize is passed down, so nested arrays
		// expand with the same count.
		for(int i = 0; i < arraySize; i++)
			addFields(schema.elementType, table, name + "." + i, arraySize);		
	}

	private static void addAggregateField(TableInfo table, int columnType, int driverType, String doc, String name) 
	{
		Hashtable params = new Hashtable();		
		// The column carries a parameter pointing at "/json/" plus its name, for example
		// "/json/a.attrs".
		params.put("other:aggregate", "/json/" + name);
		
		table.addColumn(new ColumnMeta(-1, "", "", "", "", name, null, columnType, driverType, 0, 0, false, false, false, true, true, false, false, doc, null, params));			
	}
	
	/**
	 * Only these five names give numeric or boolean types; any other name maps to VARCHAR.
	 */
	private static int toSqlType(String type)
	{
		if(CodecUtils.matches(type, "int"))
			return Types.INTEGER;
		
		if(CodecUtils.matches(type, "long"))
			return Types.BIGINT;
		
		if(CodecUtils.matches(type, "float"))
			return Types.FLOAT;
		
		if(CodecUtils.matches(type, "double"))
			return Types.DOUBLE;
		
		if(CodecUtils.matches(type, "boolean"))
			return Types.BOOLEAN;
		
		return Types.VARCHAR;
	}
}
