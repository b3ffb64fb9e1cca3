/*
 * Stand-in servers for what the app calls and can't reach here, not the real services:
 * - the version hosts api-primary.example and api-backup.example over HTTPS (POST /mobile/api/getVersion),
 * - the app server, on each domain that the version reply lists (told apart by the Host header),
 *   with the weather of Cambodia ("1") and Vietnam ("2"),
 * - the exchange-rate host tw.rter.info over HTTPS (GET /capi.php),
 * - the push service's device registration, api.pushy.me over HTTPS, which the app's push SDK
 *   calls: POST /register gives a new token for each device, POST /devices/auth checks a token and
 *   its key.
 * Each answers from the plain files of its data folder, in the shapes that ApiManager and
 * JsonParser (or the push SDK) read, and keeps what the app sends (accounts, device tokens) in
 * that folder too.
 *
 * Run: java stubs/StandIns.java [data folder, default stubs/data] [key folder, default target/stubs]
 * It listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS), prints "ready", then a line for
 * each request (method, host and path). stubs/hosts
 * points the names here; the app's JVM trusts <key folder>/truststore.jks, made here at start.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final List<String> VERSION_HOSTS = Arrays.asList("api-primary.example", "api-backup.example");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static Path data;

    public static void main(String[] args) throws Exception {
        data = Path.of(args.length > 0 ? args[0] : "stubs/data");
        Path keys = Path.of(args.length > 1 ? args[1] : "target/stubs");
        Path keyStore = keys.resolve("keystore.jks");
        if (!Files.exists(keyStore)) {
            makeCertificate(keys);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(store, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StandIns::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("ready");
    }

    /** A self-signed certificate for the HTTPS names, and a trust store that holds it. */
    private static void makeCertificate(Path keys) throws Exception {
        Files.createDirectories(keys);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String pass = new String(PASSWORD);
        String cert = keys.resolve("stand-ins.pem").toString();
        String[][] steps = {
                {"-genkeypair", "-alias", "stand-ins", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=tw.rter.info", "-ext", "SAN=dns:tw.rter.info,dns:api.pushy.me,dns:api-primary.example,dns:api-backup.example",
                        "-keystore", keys.resolve("keystore.jks").toString(), "-storepass", pass, "-keypass", pass},
                {"-exportcert", "-rfc", "-alias", "stand-ins", "-file", cert,
                        "-keystore", keys.resolve("keystore.jks").toString(), "-storepass", pass},
                {"-importcert", "-noprompt", "-alias", "stand-ins", "-file", cert,
                        "-keystore", keys.resolve("truststore.jks").toString(), "-storepass", pass}};
        for (String[] step : steps) {
            String[] command = new String[step.length + 1];
            command[0] = keytool;
            System.arraycopy(step, 0, command, 1, step.length);
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + step[0] + " failed");
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + host + path);
            Properties servers = load("servers.properties");
            List<String> domains = Arrays.asList(servers.getProperty("domains", "").split(","));

            String status = servers.getProperty("status." + host);
            if (status != null) {
                // the data marks this host down
                reply(exchange, Integer.parseInt(status), "");
            } else if (VERSION_HOSTS.contains(host) && path.equals("/mobile/api/getVersion")) {
                version(exchange, servers, body);
            } else if (host.equals("tw.rter.info") && path.equals("/capi.php")) {
                rates(exchange);
            } else if (host.equals("api.pushy.me") && path.equals("/register")) {
                registerDevice(exchange, String.valueOf(field(body, "androidId")));
            } else if (host.equals("api.pushy.me") && path.equals("/devices/auth")) {
                String auth = load("devices.properties").getProperty("auth." + field(body, "token"));
                reply(exchange, 200, "{\"success\":" + (auth != null && auth.equals(field(body, "auth"))) + "}");
            } else if (domains.contains(host)) {
                appServer(exchange, path, body);
            } else {
                reply(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    private static void version(HttpExchange exchange, Properties servers, String body) throws IOException {
        String app = field(body, "appName") + "/" + field(body, "webSiteName");
        if (!app.equals(servers.getProperty("app"))) {
            reply(exchange, 200, "{\"status\":\"404\"}");
            return;
        }
        StringJoiner domains = new StringJoiner(",", "[", "]");
        for (String domain : servers.getProperty("domains").split(",")) {
            domains.add(quote(domain));
        }
        reply(exchange, 200, "{\"status\":\"200\",\"android\":{\"force\":" + quote(servers.getProperty("force"))
                + ",\"version\":" + quote(servers.getProperty("version"))
                + ",\"downloadAppUrl\":" + quote(servers.getProperty("downloadAppUrl")) + "},\"domains\":" + domains + "}");
    }

    private static void rates(HttpExchange exchange) throws IOException {
        Properties rates = load("rates.properties");
        String time = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (String key : rates.stringPropertyNames()) {
            json.add(quote(key) + ":{\"Exrate\":" + Double.parseDouble(rates.getProperty(key)) + ",\"UTC\":" + quote(time) + "}");
        }
        reply(exchange, 200, json.toString());
    }

    /** devices.properties: androidId=token (one for each device) and auth.<token>=its latest key. */
    private static synchronized void registerDevice(HttpExchange exchange, String androidId) throws IOException {
        Properties devices = load("devices.properties");
        if (!devices.containsKey(androidId)) {
            devices.setProperty(androidId, String.format("%032x", new java.math.BigInteger(128, RANDOM)));
        }
        String token = devices.getProperty(androidId);
        devices.setProperty("auth." + token, String.format("%064x", new java.math.BigInteger(256, RANDOM)));
        store(devices, "devices.properties");
        reply(exchange, 200, "{\"token\":" + quote(token) + ",\"auth\":" + quote(devices.getProperty("auth." + token)) + "}");
    }

    private static void appServer(HttpExchange exchange, String path, String body) throws IOException {
        switch (path) {
            case "/mobile/api/keepSession":
            case "/mobile/api/notificationFeedback":
                reply(exchange, 200, "{\"status\":\"200\"}");
                break;
            case "/mobile/api/visitorRegister":
                reply(exchange, 200, "{\"status\":\"" + register(field(body, "uid"), field(body, "pass")) + "\"}");
                break;
            case "/mobile/api/bundleDeviceToken":
                synchronized (StandIns.class) {
                    Properties tokens = load("tokens.properties");
                    tokens.setProperty(field(body, "userID") + "@" + field(body, "webSite"), field(body, "deviceToken"));
                    store(tokens, "tokens.properties");
                }
                reply(exchange, 200, "{\"status\":\"200\"}");
                break;
            case "/mobile/api/queryCurrentWeatherInfo":
                currentWeather(exchange, field(body, "locationType"));
                break;
            case "/mobile/api/queryWeatherHistory":
                weatherHistory(exchange, field(body, "locationType"), field(body, "startDate"), field(body, "endDate"));
                break;
            case "/captcha":
                captcha(exchange);
                break;
            default:
                reply(exchange, 404, "");
        }
    }

    /** weather.properties: current.<location>=weatherInfo,temperature,humidity,windInfo */
    private static void currentWeather(HttpExchange exchange, String location) throws IOException {
        String[] values = load("weather.properties").getProperty("current." + location, "").split(",");
        if (values.length < 4) {
            reply(exchange, 404, "");
            return;
        }
        LocalDate today = LocalDate.now();
        reply(exchange, 200, "{\"weatherInfo\":" + quote(values[0]) + ",\"hisDate\":" + quote(today.format(DAY))
                + ",\"dayOfWeek\":" + quote(dayOfWeek(today)) + ",\"temperature\":" + quote(values[1])
                + ",\"humidity\":" + quote(values[2]) + ",\"windInfo\":" + quote(values[3]) + "}");
    }

    /**
     * weather.properties: history.<location>.<days before today>=weatherInfo,maxTemp,minTemp,prec,meanWind;
     * the days within the range (dd/MM/yyyy), oldest first.
     */
    private static void weatherHistory(HttpExchange exchange, String location, String start, String end) throws IOException {
        Properties weather = load("weather.properties");
        LocalDate from = LocalDate.parse(start, DAY);
        LocalDate to = LocalDate.parse(end, DAY);
        String prefix = "history." + location + ".";
        TreeMap<LocalDate, String[]> days = new TreeMap<>();
        for (String key : weather.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                LocalDate day = LocalDate.now().minusDays(Long.parseLong(key.substring(prefix.length())));
                if (!day.isBefore(from) && !day.isAfter(to)) {
                    days.put(day, weather.getProperty(key).split(","));
                }
            }
        }
        StringJoiner list = new StringJoiner(",", "{\"historyInfo\":[", "]}");
        for (Map.Entry<LocalDate, String[]> day : days.entrySet()) {
            String[] values = day.getValue();
            list.add("{\"weatherInfo\":" + quote(values[0]) + ",\"historyDate\":" + quote(day.getKey().format(DAY))
                    + ",\"dayOfWeek\":" + quote(dayOfWeek(day.getKey())) + ",\"maxTemp\":" + quote(values[1])
                    + ",\"minTemp\":" + quote(values[2]) + ",\"prec\":" + quote(values[3])
                    + ",\"meanWind\":" + quote(values[4]) + "}");
        }
        reply(exchange, 200, list.toString());
    }

    private static String dayOfWeek(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** 201: the account exists; 202: not 4 to 16 letters or digits; 203: pass is not a SHA1. */
    private static synchronized String register(String uid, String pass) throws IOException {
        Properties accounts = load("accounts.properties");
        if (accounts.containsKey(uid)) {
            return "201";
        }
        if (uid == null || !uid.matches("[A-Za-z0-9]{4,16}")) {
            return "202";
        }
        if (pass == null || !pass.matches("[0-9a-fA-F]{40}")) {
            return "203";
        }
        accounts.setProperty(uid, pass);
        store(accounts, "accounts.properties");
        return "200";
    }

    /** A PNG of a random four-digit code. */
    private static void captcha(HttpExchange exchange) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(Color.DARK_GRAY);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        graphics.drawString(code, 16, 30);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? unescape(matcher.group(1)) : null;
    }

    /** Undoes a JSON string's escapes, such as the \/ that org.json writes for a slash. */
    private static String unescape(String text) {
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(text);
        StringBuffer out = new StringBuffer();
        while (escape.find()) {
            String sequence = escape.group(1);
            String character = sequence.length() == 5 ? String.valueOf((char) Integer.parseInt(sequence.substring(1), 16))
                    : sequence.equals("n") ? "\n" : sequence.equals("t") ? "\t" : sequence;
            escape.appendReplacement(out, Matcher.quoteReplacement(character));
        }
        escape.appendTail(out);
        return out.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        Path file = data.resolve(name);
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    private static void store(Properties properties, String name) throws IOException {
        try (Writer writer = Files.newBufferedWriter(data.resolve(name))) {
            properties.store(writer, null);
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
