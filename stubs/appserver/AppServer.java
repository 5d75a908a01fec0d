// Stand-in for the app's own server (which can't be had): one small HTTP server on loopback that
// answers the endpoints of com.network.api.ApiService and ComicHomeApi in the {"code","msg","data"}
// form they parse. Air quality comes from the small table below; SMS codes are made per request and
// printed to the log; the offered app version is the system property "starfog.server.version"
// (unset: no update). Start it with `java appserver.AppServer [port]` or new AppServer(port).start().
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AppServer {
    /** city, AQI, rank, PM2.5, PM10, SO2, NO2, O3, CO, then the AQI of the next five days. */
    private static final String[] AIR_TABLE = {
            "北京市,56,98/168,32,61,4,28,86,0.6,48,72,115,90,64",
            "上海市,42,61/168,24,38,6,30,92,0.5,55,47,60,81,39",
            "广州市,78,130/168,48,74,7,41,120,0.8,66,95,104,88,70",
            "杭州市,120,150/168,88,110,9,52,150,1.1,132,101,76,58,63",
            "成都市,165,160/168,125,170,11,60,170,1.4,150,188,142,99,85",
    };
    private static final Set<String> STYLES = new HashSet<>(java.util.Arrays.asList(
            "pixar", "3d_cartoon", "angel", "demon", "amcartoon", "bopu_cartoon", "ukiyoe_cartoon",
            "0", "1", "2", "3", "901"));

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("app server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last SMS code sent to the phone, as printed to the log. */
    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Map<String, String>> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        try {
            if (path.startsWith("/api/agreement/")) {
                String key = path.substring("/api/agreement/".length()).replace(".html", "");
                send(exchange, "text/html; charset=utf-8", "<html><body><h2>" + key + "</h2><p>"
                        + "本页是协议文本：使用本应用即表示您同意相关条款。</p></body></html>");
                return;
            }
            Object answer;
            switch (path) {
                case "/api/air/quality":
                    answer = airQuality(form(body));
                    break;
                case "/api/user/token":
                    answer = token();
                    break;
                case "/api/user/sms":
                    answer = sms(form(body));
                    break;
                case "/api/user/login":
                    answer = login(form(body));
                    break;
                case "/api/app/config":
                    answer = config();
                    break;
                case "/api/feedback":
                    answer = feedback(form(body));
                    break;
                case "/api/picture/style":
                    answer = style(gson.fromJson(body, JsonObject.class));
                    break;
                default:
                    answer = result(404, "not found", null);
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(answer));
        } catch (RuntimeException e) {
            send(exchange, "application/json; charset=utf-8", gson.toJson(result(500, String.valueOf(e.getMessage()), null)));
        }
    }

    private Map<String, Object> airQuality(Map<String, String> form) {
        String city = form.getOrDefault("city", "");
        for (String row : AIR_TABLE) {
            String[] f = row.split(",");
            if (!f[0].equals(city)) continue;
            Map<String, Object> aqi = new LinkedHashMap<>();
            aqi.put("value", f[1]);
            aqi.put("rank", f[2]);
            aqi.put("pm25C", f[3]);
            aqi.put("pm10C", f[4]);
            aqi.put("so2C", f[5]);
            aqi.put("no2C", f[6]);
            aqi.put("o3C", f[7]);
            aqi.put("coC", f[8]);
            List<Map<String, Object>> forecast = new ArrayList<>();
            LocalDate day = LocalDate.now();
            forecast.add(day(day, Float.parseFloat(f[1])));
            for (int i = 9; i < f.length; i++) {
                forecast.add(day(day.plusDays(i - 8), Float.parseFloat(f[i])));
            }
            Map<String, Object> moji = new LinkedHashMap<>();
            moji.put("aqi", aqi);
            moji.put("aqiForecast", forecast);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("weatherProvider", "moji");
            data.put("mojiData", moji);
            return result(200, "ok", data);
        }
        return result(404, "no data for " + city, null);
    }

    private static Map<String, Object> day(LocalDate date, float value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("date", date.toString());
        map.put("value", value);
        return map;
    }

    private synchronized Map<String, Object> token() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return result(200, "ok", single("token", token));
    }

    private synchronized Map<String, Object> sms(Map<String, String> form) {
        String phone = form.get("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) return result(400, "手机号码错误", null);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("app server: SMS code for " + phone + " is " + code);
        return result(200, "ok", null);
    }

    private synchronized Map<String, Object> login(Map<String, String> form) {
        if (!tokens.contains(form.get("token"))) return result(401, "token过期", null);
        String code = smsCodes.get(form.get("phone"));
        if (code == null || !code.equals(form.get("code"))) return result(400, "验证码错误", null);
        smsCodes.remove(form.get("phone"));
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return result(200, "ok", single("token", token));
    }

    private Map<String, Object> config() {
        String version = System.getProperty("starfog.server.version");
        if (version == null || version.isEmpty()) return result(200, "ok", single("status", 0));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("versionId", version);
        info.put("versionBody", "新版本 " + version + "：修复已知问题，提升稳定性。");
        info.put("downloadUrl", "http://127.0.0.1/starfog-" + version + ".apk");
        info.put("mustUpdate", false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("configValue", gson.toJson(info));
        return result(200, "ok", data);
    }

    private synchronized Map<String, Object> feedback(Map<String, String> form) {
        if (form.getOrDefault("content", "").isEmpty()) return result(400, "内容不能为空", null);
        feedback.add(form);
        System.out.println("app server: feedback " + form);
        return result(200, "提交成功", null);
    }

    private Map<String, Object> style(JsonObject request) {
        String style = request.has("style") ? request.get("style").getAsString() : "";
        if (!STYLES.contains(style)) return result(400, "unknown style " + style, null);
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(request.get("image").getAsString())));
            if (in == null) return result(400, "not an image", null);
            BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < in.getHeight(); y++) {
                for (int x = 0; x < in.getWidth(); x++) {
                    out.setRGB(x, y, restyle(style, in.getRGB(x, y), y * 1f / in.getHeight()));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return result(200, "ok", Base64.getEncoder().encodeToString(png.toByteArray()));
        } catch (IOException | IllegalArgumentException e) {
            return result(400, "bad image: " + e.getMessage(), null);
        }
    }

    /** One pixel in the style; hair codes colour the top part of the picture as a hair band. */
    private static int restyle(String style, int rgb, float yShare) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        switch (style) {
            case "pixar": return pack(r * 6 / 5 + 10, g * 11 / 10 + 10, b);
            case "3d_cartoon": return pack(r / 64 * 64 + 32, g / 64 * 64 + 32, b / 64 * 64 + 32);
            case "angel": return pack((r + 255 * 2) / 3, (g + 255 * 2) / 3, (b + 255 * 2) / 3);
            case "demon": return pack(r * 3 / 4 + 40, g / 3, b / 3);
            case "amcartoon": return pack(r > 127 ? 255 : 40, g > 127 ? 230 : 30, b > 127 ? 210 : 60);
            case "bopu_cartoon": return pack(grey / 85 * 85, grey / 85 * 85, grey / 85 * 85);
            case "ukiyoe_cartoon": return pack(grey * 11 / 10 + 20, grey, grey * 4 / 5);
            default:
                float top = "0".equals(style) ? 0.2f : "1".equals(style) ? 0.45f : "2".equals(style) ? 0.35f : "3".equals(style) ? 0.3f : 0.25f;
                int hair = "0".equals(style) ? 0x2b1d14 : "1".equals(style) ? 0x5a3825 : "2".equals(style) ? 0x8b5a2b : "3".equals(style) ? 0x1c1c1c : 0xc8a165;
                return yShare < top ? pack((((hair >> 16) & 0xff) * 3 + r) / 4, (((hair >> 8) & 0xff) * 3 + g) / 4, ((hair & 0xff) * 3 + b) / 4) : rgb & 0xffffff;
        }
    }

    private static int pack(int r, int g, int b) {
        return (Math.min(255, Math.max(0, r)) << 16) | (Math.min(255, Math.max(0, g)) << 8) | Math.min(255, Math.max(0, b));
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
