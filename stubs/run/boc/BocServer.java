/*
 * Stand-in for the Bank of China's two rate pages, which these machines cannot reach: a local
 * server that computes both pages from the published rates in rates.csv beside it.
 * - http://www.boc.cn/sourcedb/whpj/index.html: the latest publication of each currency;
 * - https://srh.bankofchina.com/search/whpj/search_cn.jsp (POST erectDate, nothing, pjname, page):
 *   that currency's publications between the two dates, newest first, 20 a page.
 * The run, not the app, points those host names at this machine (target/boc/hosts) and trusts the
 * certificate that src/build/android.sh made (target/boc/server.p12).
 */
package boc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BocServer {
    private static final int PAGE_SIZE = 20;
    private static final String HEADER = "<tr><th>货币名称</th><th>现汇买入价</th><th>现钞买入价</th>"
            + "<th>现汇卖出价</th><th>现钞卖出价</th><th>中行折算价</th><th>发布时间</th></tr>";

    /** Serves both pages on ports 80 and 443 of this machine, unless they are served already. */
    public static synchronized void start() throws Exception {
        // name, time, then the five rates in the page's column order
        List<String[]> rates = Files.readAllLines(Path.of("stubs/run/boc/rates.csv")).stream()
                .filter(line -> !line.startsWith("#") && !line.isBlank())
                .map(line -> line.split(",", -1))
                .sorted(Comparator.comparing((String[] row) -> row[1]).reversed())
                .collect(Collectors.toList());
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        http.createContext("/sourcedb/whpj/index.html", exchange -> respond(exchange, homePage(rates)));
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/boc/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/search/whpj/search_cn.jsp", exchange -> respond(exchange, historyPage(rates,
                form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        https.start();
    }

    static String homePage(List<String[]> rates) {
        Map<String, String[]> latest = new LinkedHashMap<>();
        rates.forEach(row -> latest.putIfAbsent(row[0], row));
        return "<html><body><div id=\"DefaultMain\">中国银行外汇牌价</div><div><table>" + HEADER
                + latest.values().stream().map(BocServer::row).collect(Collectors.joining())
                + "</table></div></body></html>";
    }

    static String historyPage(List<String[]> rates, Map<String, String> form) {
        // the form's dates are yyyy-MM-dd, the data's times yyyy.MM.dd HH:mm:ss
        String start = form.getOrDefault("erectDate", "").replace('-', '.');
        String end = form.getOrDefault("nothing", "").replace('-', '.') + " 99";
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        List<String[]> found = rates.stream()
                .filter(row -> row[0].equals(form.get("pjname")) && row[1].compareTo(start) >= 0 && row[1].compareTo(end) <= 0)
                .collect(Collectors.toList());
        String rows = found.isEmpty() ? "<tr><th>对不起，检索结果为空！</th></tr>"
                : found.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).map(BocServer::row).collect(Collectors.joining())
                + "<tr><td colspan=\"7\">共" + found.size() + "条记录</td></tr>";
        return "<html><body><div class=\"BOC_main\"><div><table>" + HEADER + rows + "</table></div></div></body></html>";
    }

    private static String row(String[] row) {
        return "<tr><td>" + row[0] + "</td><td>" + String.join("</td><td>", List.of(row).subList(2, 7))
                + "</td><td>" + row[1] + "</td></tr>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void respond(HttpExchange exchange, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
