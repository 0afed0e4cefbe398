package RensaTo;

/**
 * The registry's SYSDATA operation: reads and writes table data (ResultFetcher).
 */
public class SysDataOperation extends ResultFetcher {
}
