/*
 * Declares typed reads of a value object, each taking a fallback value of the same type and
 * allowed to throw any Exception.
 */
package RensaTo;

import java.math.BigDecimal;

public interface ValueReader {
	public String getString(Object value, String defaultValue) throws Exception;
	public long getLong(Object value, long defaultValue) throws Exception;
	public int getInt(Object value, int defaultValue) throws Exception;
	public short getShort(Object value, short defaultValue) throws Exception;
	public byte getByte(Object value, byte defaultValue) throws Exception;
	public boolean getBoolean(Object value, boolean defaultValue) throws Exception;
	public double getDouble(Object value, double defaultValue) throws Exception;
	public float getFloat(Object value, float defaultValue) throws Exception;
	public BigDecimal getBigDecimal(Object value, BigDecimal defaultValue) throws Exception;
	public DateTimeValue getDateTime(Object value, DateTimeValue defaultValue) throws Exception;
	/**
	 * Unlike the other reads, takes a field number and an index besides the value and fallback,
	 * and returns a plain Object.
	 */
	public Object getIndexed(Object value, int field, int index, Object defaultValue) throws Exception;
}
