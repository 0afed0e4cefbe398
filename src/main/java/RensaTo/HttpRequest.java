package RensaTo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * One request to the service over the JDK HTTP client; execute streams the response to an
 * HttpListener. ServiceRoot in the config (for example "http://127.0.0.1:8095") takes the place
 * of the scheme and host of every https URL, so the driver talks to another server; without it
 * URLs are used as given. UseHTTP11=true, or a plain http URL, keeps to HTTP/1.1.
 */
public class HttpRequest {
	private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
	private final Properties config;
	private String url;
	private String method;
	private String authorization;
	private String userAgent;
	private String contentType = "application/json";
	private String postData;

	public HttpRequest(Properties config) {
		this.config = config == null ? new Properties() : config;
	}

	public void setUrl(String url) {
		String root = config.get("ServiceRoot");
		if (!StringUtils.isNullOrEmpty(root) && url.startsWith("https://")) {
			int path = url.indexOf('/', "https://".length());
			url = root.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
		}
		this.url = url;
	}

	/** GET, POST, PUT, PATCH or DELETE; unset, a request with post data is a POST, else a GET. */
	public void setMethod(String method) {
		this.method = method;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setPostData(String data) {
		this.postData = data;
	}

	/**
	 * Sends the request and hands the listener the status, the headers and the body; for a
	 * status of 400 or more the body is read as the service's {"error":{"code","message"}} and
	 * given to onError instead.
	 */
	public void execute(HttpListener listener) throws CodecException {
		java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(url));
		if (StringUtils.toBoolean(config.get("UseHTTP11"), false) || url.startsWith("http:"))
			builder.version(HttpClient.Version.HTTP_1_1);
		if (authorization != null)
			builder.header("Authorization", authorization);
		if (userAgent != null)
			builder.header("User-Agent", userAgent);
		if (postData != null)
			builder.header("Content-Type", contentType);
		String verb = method != null ? method : postData != null ? "POST" : "GET";
		builder.method(verb, postData == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
				: java.net.http.HttpRequest.BodyPublishers.ofString(postData, StandardCharsets.UTF_8));
		try {
			HttpResponse<InputStream> response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
			int code = response.statusCode();
			listener.onStatus(code, "");
			response.headers().map().forEach((name, values) -> values.forEach(value -> listener.onHeader(name, value)));
			try (InputStream in = response.body()) {
				if (code >= 400) {
					String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					String message = body.trim().startsWith("{") ? JsonFlattener.parse(body).get("error_message") : null;
					listener.onError(code, message != null ? message : body.trim());
					return;
				}
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) >= 0;)
					if (n > 0)
						listener.onData(1, buffer, 0, n);
			}
		} catch (IOException e) {
			throw new CodecException("HTTP", verb + " " + url + " failed: " + StringUtils.getErrorMessage(e), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CodecException("HTTP", verb + " " + url + " was interrupted.", e);
		}
	}
}
