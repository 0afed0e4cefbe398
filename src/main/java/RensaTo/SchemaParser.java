package RensaTo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an Avro JSON schema into Schema objects made by AvroSchemaBuilder. A field takes the
 * logical type of its schema (or of the non-null branch of its union) as its encoding, and a
 * decimal's scale and precision as offset and length.
 */
@SuppressWarnings("unchecked")
public class SchemaParser {
	private final HashMap<String, Schema> named = new HashMap<>();
	private String text;
	private int pos;

	public Schema parse(String json) {
		text = json;
		pos = 0;
		return schema(value(), null);
	}

	private Schema schema(Object json, String namespace) {
		if (json instanceof String) {
			Schema s = named.get((String) json);
			return s != null ? s : Schema.create((String) json, SchemaType.Null);
		}
		if (json instanceof List) {
			List<Object> items = (List<Object>) json;
			Schema[] types = new Schema[items.size()];
			for (int i = 0; i < types.length; i++)
				types[i] = schema(items.get(i), namespace);
			UnionSchema union = (UnionSchema) AvroSchemaBuilder.newUnion(types);
			union.branches = union.types;
			return union;
		}
		Map<String, Object> m = (Map<String, Object>) json;
		String type = (String) m.get("type"), name = (String) m.get("name"), doc = (String) m.get("doc");
		namespace = m.containsKey("namespace") ? (String) m.get("namespace") : namespace;
		String[] aliases = strings(m.get("aliases"));
		Schema s;
		switch (type) {
		case "record":
		case "error":
			List<Object> list = (List<Object>) m.get("fields");
			Object[] fields = new Object[list.size()];
			for (int i = 0; i < fields.length; i++)
				fields[i] = field((Map<String, Object>) list.get(i), namespace);
			s = AvroSchemaBuilder.newRecord(name, namespace, doc, aliases, fields);
			break;
		case "enum":
			s = AvroSchemaBuilder.newEnum(name, namespace, aliases, doc, strings(m.get("symbols")), (String) m.get("default"));
			break;
		case "fixed":
			s = AvroSchemaBuilder.newFixed(name, namespace, ((BigDecimal) m.get("size")).intValue(), aliases == null ? new String[0] : aliases);
			break;
		case "array":
			Object items = m.get("items");
			return new ArraySchema(items instanceof String && !named.containsKey(items) ? AvroSchemaBuilder.newPrimitive((String) items) : schema(items, namespace));
		case "map":
			return AvroSchemaBuilder.newMap(schema(m.get("values"), namespace));
		default:
			s = schema(type, namespace);
			if (s instanceof PrimitiveSchema) {
				s = Schema.create(type, logicalType((String) m.get("logicalType")));
				s.scale = m.containsKey("scale") ? ((BigDecimal) m.get("scale")).intValue() : 0;
				s.precision = m.containsKey("precision") ? ((BigDecimal) m.get("precision")).intValue() : 0;
			}
			return s;
		}
		named.put(name, s);
		if (namespace != null)
			named.put(namespace + "." + name, s);
		return s;
	}

	private Field field(Map<String, Object> m, String namespace) {
		Schema type = schema(m.get("type"), namespace);
		Field field = (Field) AvroSchemaBuilder.newField((String) m.get("name"), (String) m.get("doc"), type, m.get("default"),
			(String) m.get("order"), strings(m.get("aliases")));
		describe(field);
		return field;
	}

	/** Gives the field the logical type, scale and precision of its value schema, which it returns. */
	static Schema describe(Field field) {
		Schema value = field.schema;
		if (value instanceof UnionSchema)
			for (Schema branch : ((UnionSchema) value).branches)
				if (branch.type != ColumnType.Null)
					value = branch;
		field.encoding = ValueEncoding.values()[value.logicalType.ordinal()];
		field.offset = value.scale;
		field.length = value.precision;
		return value;
	}

	private static SchemaType logicalType(String name) {
		int i = java.util.Arrays.asList("decimal", "date", "time-micros", "timestamp-micros", "datetime").indexOf(name);
		return SchemaType.values()[i + 1];
	}

	private static String[] strings(Object list) {
		return list == null ? null : ((List<Object>) list).toArray(new String[0]);
	}

	// ---- JSON: objects are maps, arrays lists, numbers BigDecimal

	private Object value() {
		char c = next();
		if (c == '{') {
			LinkedHashMap<String, Object> m = new LinkedHashMap<>();
			while (next() != '}') {
				pos--;
				String key = (String) value();
				next();
				m.put(key, value());
				if (next() != ',')
					pos--;
			}
			return m;
		}
		if (c == '[') {
			ArrayList<Object> l = new ArrayList<>();
			while (next() != ']') {
				pos--;
				l.add(value());
				if (next() != ',')
					pos--;
			}
			return l;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			int start = pos;
			while (text.charAt(pos) != '"')
				pos += text.charAt(pos) == '\\' ? 2 : 1;
			CodecUtils.unescape(text.substring(start, pos++), false, sb);
			return sb.toString();
		}
		int start = pos - 1;
		while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0)
			pos++;
		String word = text.substring(start, pos);
		return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
	}

	private char next() {
		while (Character.isWhitespace(text.charAt(pos)))
			pos++;
		return text.charAt(pos++);
	}
}
