// Stand-in for the BigQuery REST service used by tests and the README's start; not part of the driver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.SqlEngine.F;
import standin.SqlEngine.Fail;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.map;
import static standin.Json.str;

/** BigQuery REST v2 stand-in on 127.0.0.1 (jobs, tables, datasets, uploads, GCS objects, OAuth token and sign-in page),
 * with the Storage Read API (gRPC) on the next port; args: [port], 0 = free. */
public final class BigQueryStandIn {
	static final String ANON = "_anon";
	private static BigQueryStandIn current;
	private final HttpServer server;
	private io.grpc.Server storage;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final SqlEngine sql = new SqlEngine();
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	/**
	 * Partitioning settings are only stored and then echoed back by tables.get. Unlike BigQuery,
	 * rows are not partitioned, and requirePartitionFilter is not enforced on queries.
	 */
	private final Map<String, Object> partitioning = new ConcurrentHashMap<>(); // table.key -> partitioning of tables.insert
	private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	private final Set<String> projects = new ConcurrentSkipListSet<>(Set.of("standin-project"));
	private final Map<String, String> owners = new ConcurrentHashMap<>(); // dataset (lower case) -> the project that made it

	/** A job kept for jobs.get and getQueryResults. */
	private static final class Job {
		Map<String, Object> res;
		SqlEngine.Result result;
		Fail error;
	}

	/** One request: method, decoded path segments, query parameters and body. */
	private static final class Req {
		final HttpExchange x;
		final String method;
		final String[] seg;
		final Map<String, String> q;
		final byte[] body;

		Req(HttpExchange x) throws IOException {
			this.x = x;
			method = x.getRequestMethod().toUpperCase();
			seg = Arrays.stream(x.getRequestURI().getRawPath().split("/")).filter(s -> !s.isEmpty())
				.map(s -> URLDecoder.decode(s.replace("+", "%2B"), UTF_8)).toArray(String[]::new);
			q = form(x.getRequestURI().getRawQuery());
			body = x.getRequestBody().readAllBytes();
		}

		boolean is(String m, String pattern) {
			String[] p = pattern.split("/");
			if (!method.equals(m) || p.length != seg.length) return false;
			for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
			return true;
		}

		Map<String, Object> json() {
			try {
				return Json.obj(Json.parse(new String(body, UTF_8)));
			} catch (RuntimeException e) {
				throw new Fail(400, "parseError", "Parse Error: " + e.getMessage());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("BigQuery stand-in listening on http://127.0.0.1:" + port + ", Storage Read API (gRPC) on port " + (port + 1));
	}

	/** SQL FROM_BASE64 / TO_BASE64. */
	public static byte[] fromBase64(String s) { return s == null ? null : Base64.getDecoder().decode(s); }

	public static String toBase64(byte[] b) { return b == null ? null : Base64.getEncoder().encodeToString(b); }

	/** SQL TO_JSON_STRING: the JSON text of a value, an ARRAY as a list and a ROW as an object of its field names;
	 * v is ARRAY[x] (SqlEngine.translate), whose type gives the field names that x's stored ROW may lack. */
	public static String toJsonString(org.h2.value.Value v) {
		return Json.write(json(((org.h2.value.ValueArray) v).getList()[0], (org.h2.value.TypeInfo) v.getType().getExtTypeInfo()));
	}

	private static Object json(org.h2.value.Value v, org.h2.value.TypeInfo type) {
		if (v instanceof org.h2.value.ValueCollectionBase) {
			org.h2.value.Value[] values = ((org.h2.value.ValueCollectionBase) v).getList();
			if (v instanceof org.h2.value.ValueArray) {
				List<Object> l = new ArrayList<>();
				for (org.h2.value.Value e : values) l.add(json(e, (org.h2.value.TypeInfo) type.getExtTypeInfo()));
				return l;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, org.h2.value.TypeInfo> f : ((org.h2.value.ExtTypeInfoRow) type.getExtTypeInfo()).getFields())
				m.put(f.getKey(), json(values[m.size()], f.getValue()));
			return m;
		}
		return v == org.h2.value.ValueNull.INSTANCE ? null : v.getValueType() == org.h2.value.Value.BOOLEAN ? (Object) v.getBoolean()
			: org.h2.value.DataType.isNumericType(v.getValueType()) ? v.getBigDecimal() : v.getString();
	}

	/** Starts a fresh stand-in (empty H2 database) and returns its port; the Storage Read API is on the next port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		for (int tries = 0; current == null; tries++) {
			BigQueryStandIn s = new BigQueryStandIn(port);
			try {
				s.storage = StorageReadService.start(s.server.getAddress().getPort() + 1, s::storageTable);
				current = s;
			} catch (IOException e) {
				s.server.stop(0);
				s.pool.shutdownNow();
				s.sql.shutdown();
				if (port != 0 || tries > 20) throw e;
			}
		}
		return current.server.getAddress().getPort();
	}

	/** Read sessions opened on the Storage Read API (tests see which path a read took). */
	public static int storageReads;

	/** The rows the Storage Read API serves: a table's, or a query job's result; a view has none. */
	private SqlEngine.Result storageTable(String d, String t) {
		storageReads++;
		if (d.equals(ANON)) return job(t).result;
		if (sql.tableType(d, t).equals("VIEW")) throw new Fail(400, "invalid", "Table " + d + "." + t + " is a view: the table has a storage format that is not supported");
		return sql.table(d, t, true);
	}

	public static synchronized void stop() {
		if (current == null) return;
		current.storage.shutdownNow();
		current.server.stop(0);
		current.pool.shutdownNow();
		current.sql.shutdown();
		current = null;
	}

	private BigQueryStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
		return m;
	}

	private void handle(HttpExchange x) throws IOException {
		int code = 200;
		Object out;
		try {
			out = route(new Req(x));
			if (out == null) code = 204;
		} catch (Fail f) {
			code = f.code;
			out = error(x, f);
		} catch (Exception e) {
			code = 500;
			out = error(x, new Fail(500, "backendError", String.valueOf(e)));
		}
		byte[] b = out instanceof byte[] ? (byte[]) out : out == null ? new byte[0] : Json.write(out).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
		x.sendResponseHeaders(code, code == 204 ? -1 : b.length);
		if (code != 204) x.getResponseBody().write(b);
		x.close();
	}

	private static Object error(HttpExchange x, Fail f) {
		if (x.getRequestURI().getPath().endsWith("/token")) return map("error", f.reason, "error_description", f.getMessage());
		Map<String, Object> e = map("reason", f.reason, "message", f.getMessage());
		return map("error", map("code", f.code, "message", f.getMessage(), "errors", List.of(e)));
	}

	private Object route(Req r) {
		String[] s = r.seg;
		if (r.is("POST", "token")) return token(r);
		// Google's real sign-in shows a consent page and redirects to the client with the code,
		// whereas here the GET answers at once with the code and state as JSON.
		if (r.is("GET", "o/oauth2/auth")) return map("code", newToken(), "state", r.q.get("state")); // the sign-in page: always granted
		String auth = r.x.getRequestHeaders().getFirst("Authorization");
		// Any non-blank Bearer token is accepted. Unlike BigQuery, the token is not checked
		// against those the token endpoint issued.
		if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank())
			throw new Fail(401, "required", "Login Required: no Bearer token");
		if (r.is("POST", "upload/storage/v1/b/*/o")) return putObject(r, s[4]);
		if (s.length > 5 && String.join("/", s).startsWith("storage/v1/b/") && s[4].equals("o")) {
			String key = s[3] + "/" + String.join("/", Arrays.copyOfRange(s, 5, s.length));
			byte[] o = objects.get(key);
			if (o == null) throw new Fail(404, "notFound", "No such object: " + key);
			if (r.method.equals("DELETE")) { objects.remove(key); return null; }
			return "media".equals(r.q.get("alt")) ? o : object(key, o);
		}
		if (r.is("POST", "upload/bigquery/v2/projects/*/jobs")) {
			List<byte[]> parts = parts(r);
			if (parts.size() < 2) throw new Fail(400, "invalid", "Expected a job part and a data part");
			return insertJob(s[4], Json.obj(Json.parse(new String(parts.get(0), UTF_8))), parts.get(1));
		}
		if (s.length < 3 || !String.join("/", s).startsWith("bigquery/v2/projects")) throw new Fail(404, "notFound", "Not found: " + r.x.getRequestURI());
		if (r.is("GET", "bigquery/v2/projects")) {
			List<Object> l = new ArrayList<>();
			for (String p : projects) l.add(map("kind", "bigquery#project", "id", p, "projectReference", map("projectId", p), "friendlyName", p));
			// Lists standin-project plus every project id that has appeared in a request path.
			// BigQuery lists only the projects the caller may access.
			return listed(r, map("kind", "bigquery#projectList", "totalItems", l.size()), "projects", l);
		}
		String p = s[3], base = "bigquery/v2/projects/*/";
		// Any project id is accepted and remembered, with no access check.
		projects.add(p);
		if (r.is("POST", base + "queries")) return query(r.json(), p);
		if (r.is("GET", base + "queries/*")) {
			Job j = job(s[5]);
			if (j.error != null) throw j.error;
			if (j.result == null) throw new Fail(400, "invalid", "Job " + s[5] + " is not a query job");
			return results("bigquery#getQueryResultsResponse", j, pageToken(r), r.q.get("maxResults"));
		}
		if (r.is("POST", base + "jobs")) return insertJob(p, r.json(), null);
		if (r.is("GET", base + "jobs/*")) return job(s[5]).res;
		if (r.is("POST", base + "jobs/*/cancel")) return map("kind", "bigquery#jobCancelResponse", "job", job(s[5]).res);
		if (r.is("GET", base + "datasets")) {
			List<Object> l = new ArrayList<>();
			for (String d : sql.datasets()) if (owned(p, d)) l.add(map("kind", "bigquery#dataset", "id", p + ":" + d, "datasetReference", ref(p, d, null), "location", "US"));
			return listed(r, map("kind", "bigquery#datasetList"), "datasets", l);
		}
		if (r.is("POST", base + "datasets")) {
			String d = str(r.json(), "datasetReference", "datasetId");
			if (d == null) throw new Fail(400, "invalid", "Missing datasetReference.datasetId");
			sql.createDataset(d);
			own(p);
			return dataset(p, d);
		}
		if (r.is("GET", base + "datasets/*")) return dataset(p, s[5]);
		if (r.is("DELETE", base + "datasets/*")) { sql.dropDataset(s[5], "true".equals(r.q.get("deleteContents"))); owners.remove(s[5].toLowerCase()); return null; }
		String d = s.length > 5 ? s[5] : null, t = s.length > 7 ? s[7] : null;
		if (r.is("GET", base + "datasets/*/tables")) {
			List<Object> l = new ArrayList<>();
			for (String[] x : sql.tables(d))
				l.add(map("kind", "bigquery#table", "id", p + ":" + d + "." + x[0], "tableReference", ref(p, d, x[0]), "type", x[1],
					"view", x[1].equals("VIEW") ? map("useLegacySql", false) : null));
			return listed(r, map("kind", "bigquery#tableList", "totalItems", l.size()), "tables", l);
		}
		if (r.is("POST", base + "datasets/*/tables")) {
			Map<String, Object> b = r.json();
			t = str(b, "tableReference", "tableId");
			if (t == null) throw new Fail(400, "invalid", "Missing tableReference.tableId");
			if (str(b, "view", "query") == null) sql.createTable(d, t, fields(Json.get(b, "schema", "fields")));
			else if (sql.tableExists(d, t)) throw new Fail(409, "duplicate", "Already Exists: Table " + p + ":" + d + "." + t);
			else sql.run("CREATE VIEW `" + d + "`.`" + t + "` AS " + str(b, "view", "query"), d);
			for (String k : new String[] { "timePartitioning", "rangePartitioning", "requirePartitionFilter" })
				if (b.get(k) != null) partitioning.put((d + "." + t + "." + k).toLowerCase(), b.get(k));
			return table(p, d, t);
		}
		if (r.is("GET", base + "datasets/*/tables/*")) return table(p, d, t);
		if (r.is("DELETE", base + "datasets/*/tables/*")) { sql.dropTable(d, t); return null; }
		if (r.is("PATCH", base + "datasets/*/tables/*") || r.is("PUT", base + "datasets/*/tables/*")) {
			Map<String, Object> b = r.json();
			if (str(b, "view", "query") != null) sql.run("CREATE OR REPLACE VIEW `" + d + "`.`" + t + "` AS " + str(b, "view", "query"), d);
			else sql.patch(d, t, fields(Json.get(b, "schema", "fields")));
			return table(p, d, t);
		}
		if (r.is("GET", base + "datasets/*/tables/*/data")) {
			SqlEngine.Result res = d.equals(ANON) ? job(t).result : sql.table(d, t, true);
			return rows(map("kind", "bigquery#tableDataList"), res, pageToken(r), r.q.get("maxResults"));
		}
		if (r.is("POST", base + "datasets/*/tables/*/insertAll")) {
			Map<String, Object> b = r.json();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Object row : Json.list(b.get("rows"))) rows.add(Json.obj(Json.get(row, "json")));
			List<Object> errors = sql.insert(d, t, rows, Boolean.TRUE.equals(b.get("skipInvalidRows")), Boolean.TRUE.equals(b.get("ignoreUnknownValues")));
			return map("kind", "bigquery#tableDataInsertAllResponse", "insertErrors", errors.isEmpty() ? null : errors);
		}
		if (r.is("GET", base + "datasets/*/routines")) {
			sql.tables(d);
			List<Object> l = new ArrayList<>();
			// Only the filter routineType:PROCEDURE, which is also the default, lists anything.
			// Any other filter, which BigQuery would apply to its other routine types, gives an
			// empty list.
			String filter = r.q.getOrDefault("filter", "routineType:PROCEDURE").replace(" ", "");
			for (SqlEngine.Proc pr : sql.procs.values())
				if (pr.dataset.equalsIgnoreCase(d) && filter.equalsIgnoreCase("routineType:PROCEDURE")) l.add(routine(p, pr));
			return listed(r, map(), "routines", l);
		}
		if (r.is("GET", base + "datasets/*/routines/*")) {
			SqlEngine.Proc pr = sql.procs.get(d + "." + s[7]);
			if (pr == null) throw SqlEngine.notFound("Routine " + p + ":" + d + "." + s[7]);
			return routine(p, pr);
		}
		throw new Fail(404, "notFound", "Not found: " + r.method + " " + r.x.getRequestURI().getPath());
	}

	// ---- lists and pages

	private static String pageToken(Req r) { return r.q.containsKey("pageToken") ? r.q.get("pageToken") : r.q.get("startIndex"); }

	/** Cuts items at the page token (a row offset) and maxResults; puts the next token under key when more remain. */
	private static List<Object> page(List<Object> items, String token, Object max, Map<String, Object> out, String key) {
		int from, to;
		try {
			// Page tokens here are plain row offsets, and startIndex is read as one when pageToken
			// is absent, whereas BigQuery's page tokens are opaque strings.
			from = token == null ? 0 : Integer.parseInt(token);
			to = (int) Math.min(items.size(), from + (max == null ? Integer.MAX_VALUE : Long.parseLong(max.toString())));
		} catch (NumberFormatException e) {
			throw new Fail(400, "invalid", "Invalid page token or maxResults");
		}
		if (to < items.size()) out.put(key, String.valueOf(to));
		return new ArrayList<>(items.subList(Math.max(0, Math.min(from, to)), to));
	}

	private static Map<String, Object> rows(Map<String, Object> o, SqlEngine.Result res, String token, Object max) {
		o.put("totalRows", String.valueOf(res.rows.size()));
		List<Object> rows = page(res.rows, token, max, o, "pageToken");
		if (!rows.isEmpty()) o.put("rows", rows);
		return o;
	}

	private static Map<String, Object> listed(Req r, Map<String, Object> o, String key, List<Object> items) {
		List<Object> l = page(items, r.q.get("pageToken"), r.q.get("maxResults"), o, "nextPageToken");
		if (!l.isEmpty()) o.put(key, l);
		return o;
	}

	private static Map<String, Object> ref(String p, String d, String t) {
		return map("projectId", p, "datasetId", d, "tableId", t);
	}

	@SuppressWarnings("unchecked")
	private static List<F> fields(Object json) {
		List<F> l = new ArrayList<>();
		for (Object f : Json.list(json)) l.add(SqlEngine.fromJson((Map<String, Object>) f));
		return l;
	}

	private static List<Object> json(List<F> fields) {
		List<Object> l = new ArrayList<>();
		for (F f : fields) l.add(f.json());
		return l;
	}

	private Map<String, Object> dataset(String p, String d) {
		if (!sql.datasetExists(d) || !owned(p, d)) throw SqlEngine.notFound("Dataset " + p + ":" + d);
		// Every dataset reports location US, since dataset creation never reads a location.
		// BigQuery keeps the location given at creation.
		return map("kind", "bigquery#dataset", "id", p + ":" + d, "datasetReference", ref(p, d, null), "location", "US");
	}

	private Map<String, Object> table(String p, String d, String t) {
		Map<String, Object> o = tableResource(p, d, t);
		for (String k : new String[] { "timePartitioning", "rangePartitioning", "requirePartitionFilter" })
			if (partitioning.containsKey((d + "." + t + "." + k).toLowerCase())) o.put(k, partitioning.get((d + "." + t + "." + k).toLowerCase()));
		return o;
	}

	private Map<String, Object> tableResource(String p, String d, String t) {
		String type = d.equals(ANON) ? "TABLE" : sql.tableType(d, t);
		SqlEngine.Result res = d.equals(ANON) ? job(t).result : sql.table(d, t, type.equals("TABLE"));
		// numBytes is always 0, whereas BigQuery reports the table's stored size.
		return map("kind", "bigquery#table", "id", p + ":" + d + "." + t, "tableReference", ref(p, d, t), "type", type,
			"schema", map("fields", json(res.schema)), "numRows", type.equals("TABLE") ? String.valueOf(res.rows.size()) : null,
			"numBytes", "0", "location", "US", "view", type.equals("VIEW") ? map("query", sql.viewQuery(d, t), "useLegacySql", false) : null);
	}

	private static Map<String, Object> routine(String p, SqlEngine.Proc pr) {
		List<Object> args = new ArrayList<>();
		for (String[] a : pr.args)
			args.add(map("name", a[1], "argumentKind", "FIXED_TYPE", "mode", a[0], "dataType", map("typeKind", a[2].toUpperCase().replaceAll("[<(].*", "").trim())));
		return map("routineReference", map("projectId", p, "datasetId", pr.dataset, "routineId", pr.name), "routineType", "PROCEDURE",
			"language", "SQL", "creationTime", String.valueOf(pr.created), "lastModifiedTime", String.valueOf(pr.created),
			"arguments", args, "definitionBody", pr.body.trim());
	}

	// ---- jobs

	private Job job(String id) {
		Job j = jobs.get(id);
		if (j == null) throw SqlEngine.notFound("Job " + id);
		return j;
	}

	private Job newJob(String p, String id, String type, Map<String, Object> config) {
		if (id == null) id = "job_" + UUID.randomUUID().toString().replace("-", "");
		if (jobs.containsKey(id)) throw new Fail(409, "duplicate", "Already Exists: Job " + p + ":US." + id);
		String now = String.valueOf(System.currentTimeMillis());
		Job j = new Job();
		// Jobs run at once and are recorded as DONE from the start, whereas BigQuery reports
		// PENDING or RUNNING until a job ends.
		j.res = map("kind", "bigquery#job", "id", p + ":US." + id, "jobReference", map("projectId", p, "jobId", id, "location", "US"),
			"configuration", map("jobType", type, type.toLowerCase(), config), "status", map("state", "DONE"),
			"statistics", map("creationTime", now, "startTime", now, "endTime", now));
		jobs.put(id, j);
		return j;
	}

	private static void failed(Job j, Fail f) {
		j.error = f;
		Map<String, Object> e = map("reason", f.reason, "message", f.getMessage());
		j.res.put("status", map("state", "DONE", "errorResult", e, "errors", List.of(e)));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> stats(Job j) { return (Map<String, Object>) j.res.get("statistics"); }

	private Object insertJob(String p, Map<String, Object> body, byte[] data) {
		String id = str(body, "jobReference", "jobId");
		Object c = Json.get(body, "configuration", "query");
		if (c instanceof Map) return queryJob(p, id, Json.obj(c)).res;
		c = Json.get(body, "configuration", "load");
		if (c instanceof Map) return loadJob(p, id, Json.obj(c), data).res;
		throw new Fail(400, "invalid", "The stand-in runs query and load jobs only");
	}

	private Object query(Map<String, Object> b, String p) {
		Map<String, Object> qc = map("query", b.get("query"), "useLegacySql", b.get("useLegacySql"), "defaultDataset", b.get("defaultDataset"));
		Job j = queryJob(p, null, qc);
		// A timeoutMs of 0 returns jobComplete false even though the job has already run. BigQuery
		// answers this way only while a job is still running at the timeout.
		if ("0".equals(str(b, "timeoutMs"))) return map("kind", "bigquery#queryResponse", "jobReference", j.res.get("jobReference"), "jobComplete", false);
		if (j.error != null) throw j.error;
		return results("bigquery#queryResponse", j, null, b.get("maxResults"));
	}

	private static Map<String, Object> results(String kind, Job j, String token, Object max) {
		SqlEngine.Result res = j.result;
		Map<String, Object> o = map("kind", kind, "jobReference", j.res.get("jobReference"));
		if (res.schema != null) {
			o.put("schema", map("fields", json(res.schema))); // the service writes the schema before the rows
			rows(o, res, token, max);
		}
		if (res.affected != null) o.put("numDmlAffectedRows", String.valueOf(res.affected));
		// totalBytesProcessed is always 0 and cacheHit always false. BigQuery reports the bytes it
		// read and may serve cached results.
		o.put("totalBytesProcessed", "0");
		o.put("jobComplete", true);
		o.put("cacheHit", false);
		return o;
	}

	/** Runs a query job at once; a SELECT with a destinationTable writes there (writeDisposition), else an anonymous table. */
	private Job queryJob(String p, String id, Map<String, Object> qc) {
		Job j = newJob(p, id, "QUERY", qc);
		id = str(j.res, "jobReference", "jobId");
		try {
			String text = str(qc, "query"), ds = str(qc, "defaultDataset", "datasetId");
			// A missing useLegacySql counts as legacy SQL and is refused. The BigQuery REST API
			// defaults this setting to true and would run the query as legacy SQL.
			if (!Boolean.FALSE.equals(qc.get("useLegacySql")))
				throw new Fail(400, "invalidQuery", "Legacy SQL is not supported by the stand-in; set useLegacySql to false");
			if (text == null || text.isBlank()) throw new Fail(400, "invalid", "Required parameter is missing: query");
			String dp = str(qc, "defaultDataset", "projectId");
			if (ds != null && dp != null && !owned(dp, ds)) throw SqlEngine.notFound("Dataset " + dp + ":" + ds);
			String d = str(qc, "destinationTable", "datasetId"), t = str(qc, "destinationTable", "tableId"), disp = str(qc, "writeDisposition");
			if (SqlEngine.statementType(text).equals("SELECT") && t != null) {
				String name = "`" + d + "`.`" + t + "`";
				boolean exists = sql.tableExists(d, t);
				if (exists && (disp == null || disp.equals("WRITE_EMPTY")) && !sql.table(d, t, true).rows.isEmpty())
					throw new Fail(409, "duplicate", "Already Exists: Table " + p + ":" + d + "." + t);
				if (exists && "WRITE_APPEND".equals(disp)) sql.run("INSERT INTO " + name + " " + text, ds);
				else {
					if (exists) sql.dropTable(d, t);
					sql.run("CREATE TABLE " + name + " AS " + text, ds);
				}
				j.result = sql.table(d, t, true);
				j.result.type = "SELECT";
			} else {
				j.result = sql.run(text, ds);
				if (j.result.rows != null) qc.put("destinationTable", ref(p, ANON, id));
			}
			stats(j).put("query", map("statementType", j.result.type, "totalBytesProcessed", "0",
				"numDmlAffectedRows", j.result.affected == null ? null : String.valueOf(j.result.affected)));
		} catch (Fail f) {
			failed(j, f);
		}
		own(p);
		return j;
	}

	/** Gives the datasets no project has yet (made by the last request) to project p; forgets dropped ones. */
	private void own(String p) {
		owners.keySet().removeIf(d -> !sql.datasetExists(d));
		for (String d : sql.datasets()) owners.putIfAbsent(d.toLowerCase(), p);
	}

	private boolean owned(String p, String d) { return owners.getOrDefault(d.toLowerCase(), p).equals(p); }

	/** Runs a load job at once from the uploaded bytes or from gs:// objects kept here. */
	private Job loadJob(String p, String id, Map<String, Object> lc, byte[] data) {
		Job j = newJob(p, id, "LOAD", lc);
		try {
			String d = str(lc, "destinationTable", "datasetId"), t = str(lc, "destinationTable", "tableId"), disp = str(lc, "writeDisposition");
			if (d == null || t == null) throw new Fail(400, "invalid", "Missing required field: destinationTable");
			if (data == null) data = gcs(Json.list(lc.get("sourceUris")));
			List<F> given = fields(Json.get(lc, "schema", "fields"));
			boolean exists = sql.tableExists(d, t);
			if (!exists && "CREATE_NEVER".equals(str(lc, "createDisposition"))) throw SqlEngine.notFound("Table " + p + ":" + d + "." + t);
			if (exists && "WRITE_EMPTY".equals(disp) && !sql.table(d, t, true).rows.isEmpty())
				throw new Fail(409, "duplicate", "Already Exists: Table " + p + ":" + d + "." + t);
			if (exists && "WRITE_TRUNCATE".equals(disp)) {
				if (given.isEmpty()) given = sql.table(d, t, false).schema;
				sql.dropTable(d, t);
				exists = false;
			}
			if (!exists && given.isEmpty()) throw new Fail(400, "invalid", "No schema specified on job or table.");
			if (!exists) sql.createTable(d, t, given);
			List<F> schema = sql.table(d, t, false).schema;
			// Only CSV and NEWLINE_DELIMITED_JSON loads are read, whereas BigQuery also loads
			// Avro, Parquet and ORC.
			String text = new String(data, UTF_8), fmt = String.valueOf(lc.getOrDefault("sourceFormat", "CSV"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (fmt.equals("NEWLINE_DELIMITED_JSON")) {
				for (String line : text.split("\r?\n")) if (!line.isBlank()) rows.add(Json.obj(Json.parse(line)));
			} else if (fmt.equals("CSV")) {
				Object skip = lc.get("skipLeadingRows");
				// Of the CSV load options, only fieldDelimiter and skipLeadingRows are passed on
				// here.
				rows = SqlEngine.csv(text, schema, str(lc, "fieldDelimiter"), skip == null ? 0 : Integer.parseInt(skip.toString()));
			} else throw new Fail(400, "invalid", "Unsupported sourceFormat " + fmt);
			// maxBadRecords is not read, so any bad row fails the load. This matches BigQuery only
			// at its default of 0.
			List<Object> errors = sql.insert(d, t, rows, false, Boolean.TRUE.equals(lc.get("ignoreUnknownValues")));
			if (!errors.isEmpty()) {
				Object bad = errors.stream().filter(x -> !"stopped".equals(str(Json.list(Json.get(x, "errors")).get(0), "reason"))).findFirst().get();
				throw new Fail(400, "invalid", "Error while reading data, error message: " + str(Json.list(Json.get(bad, "errors")).get(0), "message")
					+ " (row " + str(bad, "index") + ")");
			}
			stats(j).put("load", map("outputRows", String.valueOf(rows.size())));
		} catch (Fail f) {
			failed(j, f);
		} catch (RuntimeException e) {
			failed(j, new Fail(400, "invalid", "Error while reading data, error message: " + e.getMessage()));
		}
		return j;
	}

	// ---- uploads, GCS objects, tokens

	private byte[] gcs(List<Object> uris) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (uris.isEmpty()) throw new Fail(400, "invalid", "Missing required field: sourceUris");
		for (Object u : uris) {
			String key = u.toString().replaceFirst("^gs://", "");
			if (!objects.containsKey(key)) throw SqlEngine.notFound("URI " + u);
			out.writeBytes(objects.get(key));
		}
		return out.toByteArray();
	}

	private static List<byte[]> parts(Req r) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.x.getRequestHeaders().getFirst("Content-Type")));
		if (!m.find()) throw new Fail(400, "invalid", "Missing multipart boundary");
		List<byte[]> l = new ArrayList<>();
		for (String part : new String(r.body, ISO_8859_1).split(Pattern.quote("--" + m.group(1)))) {
			int h = part.indexOf("\r\n\r\n"), n = 4;
			if (h < 0) { h = part.indexOf("\n\n"); n = 2; }
			if (part.startsWith("--") || h < 0) continue;
			l.add(part.substring(h + n).replaceFirst("\r?\n$", "").getBytes(ISO_8859_1));
		}
		return l;
	}

	private Object putObject(Req r, String bucket) {
		String name = r.q.get("name");
		if (name == null || name.isEmpty()) throw new Fail(400, "required", "Required parameter: name");
		objects.put(bucket + "/" + name, r.body);
		return object(bucket + "/" + name, r.body);
	}

	private static Map<String, Object> object(String key, byte[] data) {
		int s = key.indexOf('/');
		// Generation stays 1 however often an object is overwritten, whereas Cloud Storage gives
		// each write a new generation number.
		return map("kind", "storage#object", "id", key + "/1", "name", key.substring(s + 1), "bucket", key.substring(0, s),
			"generation", "1", "size", String.valueOf(data.length));
	}

	/**
	 * A plain sign-in: any well-formed grant gets a new random token. A JWT must name iss and aud and, when the
	 * system property standin.jwtKey names a certificate or PEM public key file, be signed (RS256) by that key.
	 */
	private Object token(Req r) {
		Map<String, String> f = form(new String(r.body, UTF_8));
		f.putAll(r.q);
		String g = f.getOrDefault("grant_type", "");
		String need = Map.of("refresh_token", "refresh_token", "authorization_code", "code",
			"urn:ietf:params:oauth:grant-type:jwt-bearer", "assertion").get(g);
		if (need == null) throw new Fail(400, "unsupported_grant_type", "Unsupported grant_type: " + g);
		String v = f.getOrDefault(need, "");
		// Refresh tokens and authorization codes are not checked against issued ones, so any
		// non-empty value gets a new access token.
		if (v.isEmpty() || need.equals("assertion") && v.split("\\.", -1).length != 3) throw new Fail(400, "invalid_grant", "Missing or malformed " + need);
		if (need.equals("assertion")) checkJwt(v.split("\\."));
		return map("access_token", newToken(), "token_type", "Bearer", "expires_in", 3600,
			"refresh_token", g.equals("authorization_code") ? newToken() : null);
	}

	private static void checkJwt(String[] jwt) {
		Map<String, Object> claims;
		boolean signed = true;
		try {
			claims = Json.obj(Json.parse(new String(Base64.getUrlDecoder().decode(jwt[1]), UTF_8)));
			// The JWT signature is checked only when standin.jwtKey is set, and exp and scope are
			// never checked. Google's token endpoint verifies the signature against the service
			// account key and rejects expired assertions.
			String file = System.getProperty("standin.jwtKey");
			if (file != null) {
				byte[] b = Files.readAllBytes(Path.of(file));
				String pem = new String(b, ISO_8859_1);
				PublicKey key = pem.contains("PUBLIC KEY") ? KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
					Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]*-----", "")))) : CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(b)).getPublicKey();
				Signature s = Signature.getInstance("SHA256withRSA");
				s.initVerify(key);
				s.update((jwt[0] + "." + jwt[1]).getBytes(UTF_8));
				signed = s.verify(Base64.getUrlDecoder().decode(jwt[2]));
			}
		} catch (Exception e) {
			throw new Fail(400, "invalid_grant", "Invalid JWT: " + e.getMessage());
		}
		if (!signed) throw new Fail(400, "invalid_grant", "Invalid JWT Signature.");
		if (claims.get("iss") == null || claims.get("aud") == null) throw new Fail(400, "invalid_grant", "Invalid JWT: iss and aud are required.");
	}

	private static String newToken() { return "standin." + UUID.randomUUID(); }
}
