package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's update server, which can't be had. On the JDK's HTTP server, on
 * loopback, it answers GET /project.uyhealth/rest/app/check/VERSION with JSON: status "success",
 * and hasdata "true" with name = the newest version when VERSION is lower, hasdata "false"
 * otherwise. Start it with: java -cp target/classes updateserver.UpdateServer PORT NEWEST
 */
public class UpdateServer {

    private static final String CHECK = "/project.uyhealth/rest/app/check/";

    private final HttpServer server;

    /** Port 0 takes a free port; port() tells which. */
    public UpdateServer(int port, final String newest) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CHECK, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String asked = exchange.getRequestURI().getPath().substring(CHECK.length());
                String body;
                int status = 200;
                try {
                    boolean newer = Double.parseDouble(asked) < Double.parseDouble(newest);
                    body = "{\"status\":\"success\",\"hasdata\":\"" + newer + "\""
                            + (newer ? ",\"name\":\"" + newest + "\"" : "") + "}";
                } catch (NumberFormatException e) {
                    status = 400;
                    body = "{\"status\":\"error\",\"hasdata\":\"false\"}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("update server on http://127.0.0.1:" + server.port() + " with newest version " + args[1]);
    }
}
