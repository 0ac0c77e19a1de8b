/*
 * Stand-in for the cross-promo server (a server that can't be had here); not part of the app, it
 * runs beside it in tests and in the start. A small HTTP server on a loopback port: it answers the
 * promo request from the request itself, serves the promo's placeholder image (one solid colour)
 * and counts the impression and click requests it gets.
 */
package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoServer implements AutoCloseable {

    /**
     * The promo video the app packages as a raw resource.
     */
    private static final String VIDEO = "promo_video.mp4";

    private final HttpServer server;
    private final AtomicInteger impressions = new AtomicInteger();
    private final AtomicInteger clicks = new AtomicInteger();

    public PromoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/promo", this::promo);
        server.createContext("/img/", this::image);
        server.createContext("/imp", exchange -> count(exchange, impressions));
        server.createContext("/click", exchange -> count(exchange, clicks));
        server.start();
    }

    /**
     * The address the app asks for its promo.
     */
    public String url() {
        return base() + "/promo";
    }

    public int impressions() {
        return impressions.get();
    }

    public int clicks() {
        return clicks.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The request names the app's package and whether the banner is the standard one; standard
     * banners are 320x50, others 728x90.
     */
    private void promo(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String packageName = request.getString("package");
            boolean standard = request.getBoolean("standard");
            int width = standard ? 320 : 728, height = standard ? 50 : 90;
            String hash = Integer.toHexString((packageName + width + "x" + height).hashCode());
            JSONObject promo = new JSONObject()
                    .put("banner_hash", hash)
                    .put("img", base() + "/img/" + width + "x" + height + "/" + hash + ".png")
                    .put("w", width)
                    .put("h", height)
                    .put("market_url", "market://details?id=" + packageName)
                    .put("imp_stat", base() + "/imp")
                    .put("click_stat", base() + "/click")
                    .put("video", VIDEO);
            respond(exchange, 200, promo.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            respond(exchange, 400, new byte[0]);
        }
    }

    /**
     * /img/WxH/hash.png: a placeholder of that size.
     */
    private void image(HttpExchange exchange) throws IOException {
        String[] size = exchange.getRequestURI().getPath().split("/")[2].split("x");
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2E7D32));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        respond(exchange, 200, png.toByteArray());
    }

    private void count(HttpExchange exchange, AtomicInteger counter) throws IOException {
        counter.incrementAndGet();
        respond(exchange, 200, new byte[0]);
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
