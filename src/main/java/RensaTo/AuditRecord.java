package RensaTo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The audit of one statement: when AuditMode is set, each job the statement starts becomes a
 * row of the connection's AUDIT_TABLE (COLUMNS: time, statement text, project, job id,
 * location), of which the newest limit rows are kept. SELECT * FROM AuditJobs reads them.
 */
public class AuditRecord {
	public static final String AUDIT_TABLE = "AuditJobs";
	public static final String[] COLUMNS = { "Time", "Query", "ProjectId", "JobId", "Location" };
	private final BulkRows rows;
	private final String mode;
	private final int limit;
	private String query;

	public AuditRecord(BulkRows rows, String mode, int limit) {
		this.rows = rows;
		this.mode = mode;
		this.limit = limit;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void trackJob(String projectId, String jobId, String location) {
		if (StringUtils.isNullOrEmpty(mode) || rows == null)
			return;
		Vector row = new Vector();
		row.add(Instant.now().toString());
		row.add(query);
		row.add(projectId);
		row.add(jobId);
		row.add(location);
		synchronized (rows) {
			ArrayList<Vector> table = rows.getRows(AUDIT_TABLE);
			table.add(row);
			while (table.size() > Math.max(limit, 0))
				table.remove(0);
		}
	}
}
