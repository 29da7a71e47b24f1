// Stand-in for the station's web server, on 127.0.0.1: serves the files of a folder by request
// path, whatever the host, and stores a POSTed body as a new file, answering its URL.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StationServer implements HttpHandler {

	private final File root;
	private final HttpServer server;
	private int uploads;

	public StationServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Sends the JVM's HTTP requests through this server, so the hosts the app names are never
	 * resolved.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		int status = 200;
		if (exchange.getRequestMethod().equals("POST")) {
			synchronized (this) {
				path = path + "-" + (++uploads);
			}
			Files.copy(exchange.getRequestBody(), new File(root, path).toPath());
			body = ("http://" + exchange.getRequestHeaders().getFirst("Host") + path).getBytes("UTF-8");
		} else if (new File(root, path).isFile()) {
			body = Files.readAllBytes(new File(root, path).toPath());
		} else {
			status = 404;
		}
		// The JVM turns an image/* answer into an ImageProducer where Android gives a stream.
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}
}
