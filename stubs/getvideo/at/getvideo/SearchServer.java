// Stand-in for the getvideo.at search service, which these machines can't reach; test code only.
// It takes the JVM's HTTPS proxy connection for getvideo.at on loopback, speaks TLS with the key in
// getvideo.p12 beside it, and answers GET /search?q=PAGE by fetching PAGE and listing its videos.
package at.getvideo;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchServer {
	private static final String KEY_STORE = "stubs/getvideo/getvideo.p12", PASSWORD = "changeit";
	private static final Pattern VIDEO_TAG = Pattern.compile("<(?:source|video)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Starts the service on loopback, and points this JVM's HTTPS proxy and trust store at it. */
	public static void start() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								serve(socket, tls);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();

		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
	}

	/** Reads a request line and skips the headers after it. */
	private static String requestLine(BufferedReader in) throws IOException {
		String line = in.readLine(), header = line;
		while (header != null && !header.isEmpty()) {
			header = in.readLine();
		}
		return line;
	}

	private static void serve(Socket socket, SSLContext tls) {
		try (Socket plain = socket) {
			// CONNECT getvideo.at:443: the client sends nothing more until it is answered.
			requestLine(new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8)));
			socket.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(UTF_8));

			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
			secure.setUseClientMode(false);
			// GET /search?q=PAGE HTTP/1.1, PAGE encoded
			String target = requestLine(new BufferedReader(new InputStreamReader(secure.getInputStream(), UTF_8))).split(" ")[1];
			byte[] body = search(URLDecoder.decode(target.substring(target.indexOf("q=") + 2), UTF_8)).getBytes(UTF_8);
			OutputStream out = secure.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
			out.write(body);
			out.flush();
			secure.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {"video_formats":[…]} with one entry for each source tag, or video tag with a src, of the
	 * page; {"error":…} when the page can't be fetched.
	 */
	private static String search(String page) {
		try {
			URI base = new URI(page);
			String html;
			try (InputStream in = base.toURL().openStream()) {
				html = new String(in.readAllBytes(), UTF_8);
			}
			Matcher title = TITLE.matcher(html);
			String name = title.find() ? title.group(1).trim() : "video";
			JSONArray formats = new JSONArray();
			Matcher tag = VIDEO_TAG.matcher(html);
			while (tag.find()) {
				JSONObject attributes = new JSONObject();
				for (Matcher attribute = ATTRIBUTE.matcher(tag.group()); attribute.find(); ) {
					attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
				}
				if (attributes.has("src")) {
					URI url = base.resolve(attributes.getString("src"));
					String path = url.getPath();
					int dot = path.lastIndexOf('.');
					String format = dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
					formats.put(new JSONObject().put("quality", attributes.opt("label")).put("url", url.toString())
							.put("filename", name + "." + format).put("format", format));
				}
			}
			return new JSONObject().put("video_formats", formats).toString();
		} catch (Exception e) {
			return "{\"error\":" + JSONObject.quote(e.toString()) + "}";
		}
	}
}
