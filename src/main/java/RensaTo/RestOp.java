package RensaTo;

/**
 * Base of the REST operations: each reads its inputs from the context it runs in, sends one
 * request to the service (QueryResponseHandler.createRequest: OAuthAccessToken as bearer) and
 * parses the JSON response as it streams in. A service error is thrown as "code:message".
 */
public abstract class RestOp extends QueryResponseHandler implements DataSource {

	protected String get(String name) {
		return context.getValue(name);
	}

	/**
	 * Sends the request and feeds the response's events to target. The columns come from
	 * FieldSchemaMeta when it is set, else from the response; a target other than this handler
	 * takes the whole response, so no columns are added.
	 */
	protected void send(String method, String url, String body, ParserListener target) throws CodecException {
		addColumnsEnabled = target == this;
		initialize(target, context.getObject("bigqueryaudit") != null, context.getCount("FieldSchemaMeta") == 0);
		if (target != this)
			schemaEmitted = true;
		HttpRequest request = createRequest(url, body);
		request.setMethod(method);
		request.execute(this);
		if (error == null)
			finishParsing();
		if (error != null)
			throw error;
	}

	/** A URL path part, encoded. */
	protected static String part(String value) {
		return CodecUtils.encodeUrl(StringUtils.valueOrDefault(value, ""));
	}

	/** "?name=value&..." from pairs of a parameter name and the property that holds its value; unset ones are left out. */
	protected String params(String... names) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < names.length; i += 2) {
			String value = get(names[i + 1]);
			if (!StringUtils.isNullOrEmpty(value))
				query.append(query.length() == 0 ? '?' : '&').append(names[i]).append('=').append(part(value));
		}
		return query.toString();
	}

	/** Writes a boolean or number member from a property, when it is set. */
	protected void option(JsonWriter json, String name, String property, boolean isBoolean) {
		String value = get(property);
		if (StringUtils.isNullOrEmpty(value))
			return;
		json.name(name);
		if (isBoolean)
			json.value(StringUtils.toBoolean(value, false));
		else
			json.value(StringUtils.toLong(value, 0));
	}

	/** Writes a string member from a property, when it is set. */
	protected void text(JsonWriter json, String name, String property) {
		if (!StringUtils.isNullOrEmpty(get(property)))
			json.name(name).value(get(property));
	}

	/** The job of JobId in BillingProjectId, with a path after it. */
	protected String jobUrl(String after) throws DataException {
		requireBillingProjectId();
		return part(get(BILLING_PROJECT_ID_KEY)) + "/jobs/" + part(get("JobId")) + after + params("location", "Region");
	}

	/** The dataset of DataProjectId and DatasetId, with a path after it. */
	protected String datasetUrl(String after) throws DataException {
		requireDataProjectId();
		requireDatasetId();
		return part(get(DATA_PROJECT_ID_KEY)) + "/datasets/" + part(get(DATASET_ID_KEY)) + after;
	}

	/** The table of TableId (or "dataset.table", "project.dataset.table") in DataProjectId and DatasetId. */
	protected String tableUrl() throws DataException {
		requireDataProjectId();
		String[] table = splitTableName(get(DATA_PROJECT_ID_KEY), get(DATASET_ID_KEY), get(TABLE_ID_KEY), false);
		return part(table[0]) + "/datasets/" + part(table[1]) + "/tables/" + part(table[2]);
	}

	/**
	 * The body of jobs.query: Query, UseLegacySQL, MaxResults, ApiTimeout (ms, default six
	 * hours), the default dataset, UseQueryCache, MaximumBytesBilled and Region when set.
	 */
	protected String queryBody() throws DataException {
		JsonWriter json = new JsonWriter().beginObject().name("query").value(get("Query"));
		option(json, "useLegacySql", "UseLegacySQL", true);
		option(json, "maxResults", "MaxResults", false);
		json.name("timeoutMs").value(StringUtils.toInt(get("ApiTimeout"), DEFAULT_TIMEOUT_MILLIS));
		writeQueryDataset(get(DATA_PROJECT_ID_KEY), get(BILLING_PROJECT_ID_KEY), get(DATASET_ID_KEY), json);
		option(json, "useQueryCache", "UseQueryCache", true);
		option(json, "maximumBytesBilled", "MaximumBytesBilled", false);
		text(json, "location", "Region");
		return json.endObject().toString();
	}
}
