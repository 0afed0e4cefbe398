/*
 * Declares a write-only sink that receives parameters addressed either by parameter name and
 * position or by parameter name and key. Its methods set or add strings, boolean arrays and binary
 * payloads with MIME types and flag arrays, and remove, reset or unset keyed entries; no reader is
 * defined here.
 */
package RensaTo;

public interface ParameterSink {
    void setBooleanArrayParam(String param, int index, boolean[] value);
    void setStringParam(String param, int index, String value);
    void addStringParam(String param, int index, String value);
    void setParam(String key, String value);
    void setBinaryParam(String param, String key, byte[] value);
    void addParam(String key, String value);
    void setBinaryParamWithFlags(String param, String key, String mimeType, byte[] value, boolean[] flags);
    void addBinaryParamWithFlags(String param, String key, String mimeType, byte[] value, boolean[] flags);
    void setBinaryColumn(String param, String key, String mimeType, byte[] value);
    void removeParam(String param, String key);
    void resetParam(String param, String key);
    void setFlagParam(String param, String key, boolean[] value);
    void unsetParam(String param, String key);
    void setTypedParam(String param, int index, String key, String value);
    void setExtendedParams(String param, String mimeType, String dialect, String format, String name, boolean[] flags, boolean[] params, String[] values, String key);
}
