// Stand-in for the HuaYi ad server (not rebuilt), which HuaYiAdapter asks for material ads. It answers
// POST /api/sdkPullAds.do: decrypts the request (AES/CBC, Base64, with CryptoUtils' placeholder key and
// IV), and answers, encrypted the same way, impression_num ads for the request's adspace_id (title,
// image, landing page, and show/click/download tracking URLs on this server), or no ads with
// error_code 3 for an adspace_id that starts with "noad". Each other call (the tracking URLs) is
// logged and answered with 200. It serves on the port given, both directly and as the HTTP proxy that
// the SDK's JVM is pointed at (-Dhttp.proxyHost / -Dhttp.proxyPort), so the ad server's host needs no
// change. Run: java stubs/huayi-server/HuaYiServer.java 8898
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HuaYiServer {
    static final String KEY = "PLACEHOLDER-KEY1", IV = "PLACEHOLDER-IV01";

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", HuaYiServer::handle);
        server.start();
        System.out.println("HuaYi ad server on port " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String answer = "";
            if (path.endsWith("/api/sdkPullAds.do")) {
                String request = crypt(Cipher.DECRYPT_MODE, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String space = field(request, "adspace_id", "\"([^\"]*)\"");
                int count = Integer.parseInt(field(request, "impression_num", "(\\d+)"));
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                System.out.println("ad request " + exchange.getRequestURI() + ": adspace_id " + space + ", impression_num " + count);
                StringBuilder ads = new StringBuilder();
                for (int n = 1; !space.startsWith("noad") && n <= count; n++) {
                    String id = space + "/" + n;
                    ads.append(n > 1 ? "," : "").append("{\"creative\":[{\"interaction_type\":\"2\",")
                            .append("\"interaction_object\":{\"url\":\"").append(host).append("land/").append(id).append("\"},")
                            .append("\"adm\":{\"style\":1,\"nativ\":{\"title\":{\"text\":\"Ad ").append(n).append(" of ").append(space)
                            .append("\"},\"desc\":\"Material ad for ").append(space).append("\",\"buttonTxt\":\"Open\",")
                            .append("\"imgList\":[{\"url\":\"").append(host).append("img/").append(id).append(".png\",\"width\":690,\"height\":388,\"type\":1}]}},")
                            .append("\"event_track\":[").append(track("1", host + "show/" + id)).append(',')
                            .append(track("2", host + "click/" + id)).append(',').append(track("3", host + "download/" + id)).append("]}]}");
                }
                String json = ads.length() == 0 ? "{\"error_code\":3,\"error_msg\":\"no ad for " + space + "\",\"ads\":[]}"
                        : "{\"error_code\":0,\"ads\":[" + ads + "]}";
                System.out.println("answer " + json);
                answer = crypt(Cipher.ENCRYPT_MODE, json);
            } else {
                System.out.println("call " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static String track(String type, String url) {
        return "{\"event_type\":\"" + type + "\",\"notify_url\":\"" + url + "\"}";
    }

    static String field(String json, String name, String value) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*" + value).matcher(json);
        if (!m.find()) {
            throw new IllegalArgumentException("no " + name + " in " + json);
        }
        return m.group(1);
    }

    /** Encrypts text to Base64, or decrypts Base64 to text. */
    static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }
}
