package RensaTo;

/**
 * The provider's data type extension, named by the registry; BigQuery needs none beyond TypeConverter.
 */
public class DataTypeExtension {
}
