// Stand-in for an Ollama server: answers POST /api/generate from the prompt by plain rules; not a language model.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OllamaServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Set<String> models = new HashSet<>(Arrays.asList(args).subList(1, args.length));
        if (models.isEmpty()) models.add("qwen2.5:7b");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            try {
                // Only POST /api/generate is served; real Ollama also answers other routes, such
                // as /api/chat and /api/tags.
                if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/api/generate")) {
                    send(ex, 404, "text/plain", "404 page not found");
                    return;
                }
                Map<String, String> req = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String model = req.getOrDefault("model", "");
                if (!models.contains(model)) {
                    send(ex, 404, "application/json", "{\"error\": \"model '" + esc(model) + "' not found\"}");
                } else {
                    String text = answer(req.getOrDefault("prompt", ""));
                    // Always one JSON object with three fields, whatever the request's stream
                    // field says; real Ollama streams line-delimited chunks unless stream is
                    // false, and adds fields such as created_at.
                    send(ex, 200, "application/json", "{\"model\": \"" + esc(model) + "\", \"response\": \""
                        + esc(text) + "\", \"done\": true}");
                }
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", "{\"error\": \"bad request\"}");
            }
        });
        server.start();
        System.out.println("Ollama stand-in listening on 127.0.0.1:" + port);
        System.out.flush();
    }

    static void send(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String answer(String p) {
        String listed = value(p, "Available actions");
        if (listed == null || listed.isEmpty()) return "OK";
        List<String> acts = Arrays.asList(listed.split("\\s*,\\s*"));
        double dist = num(p, "Player distance"), aggr = num(p, "Aggression level");
        boolean see = is(p, "Can see player"), looked = is(p, "Player looking");
        String act, why;
        if (see && looked) { act = dist < 8 ? "DISAPPEAR" : "HIDE"; why = "seen and looked at" + (dist < 8 ? ", under 8" : ""); }
        else if (aggr >= 60 && dist < 25 && see) { act = "CHASE"; why = "aggression >= 60, distance < 25, can see"; }
        else if (is(p, "Is night") && is(p, "Has home memory")) { act = "PATROL_HOUSE"; why = "night with home memory"; }
        else if (dist > 60 || !see) { act = "STALK"; why = dist > 60 ? "distance > 60" : "cannot see player"; }
        else { act = "OBSERVE"; why = "no other rule matched"; }
        if (!acts.contains(act)) { why = act + " not listed, took first listed"; act = acts.get(0); }
        return "<action>" + act + "</action>\n<reason>" + why + "</reason>";
    }

    static double num(String prompt, String key) {
        try { return Double.parseDouble(value(prompt, key)); } catch (RuntimeException e) { return 0; }
    }

    static boolean is(String prompt, String key) {
        return "true".equals(value(prompt, key));
    }

    static String value(String prompt, String key) {
        Matcher m = Pattern.compile("(?m)^" + Pattern.quote(key) + ":(.*)$").matcher(prompt);
        return m.find() ? m.group(1).trim() : null;
    }

    // Top-level string fields of a JSON object; other values are skipped.
    static Map<String, String> fields(String s) {
        Map<String, String> m = new HashMap<>();
        int depth = 0;
        boolean wantKey = false;
        String key = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i = unesc(s, i + 1, sb);
                if (depth == 1 && wantKey) key = sb.toString();
                else if (depth == 1 && key != null) m.put(key, sb.toString());
            } else if (c == '{' || c == '[') wantKey = ++depth == 1;
            else if (c == '}' || c == ']') depth--;
            else if (depth == 1 && (c == ',' || c == ':')) wantKey = c == ',';
        }
        return m;
    }

    // Reads a JSON string body starting at i into sb; returns the index of the closing quote.
    static int unesc(String s, int i, StringBuilder sb) {
        for (; i < s.length() && s.charAt(i) != '"'; i++) {
            char c = s.charAt(i);
            if (c != '\\') { sb.append(c); continue; }
            char e = s.charAt(++i);
            int k = "bfnrt".indexOf(e);
            if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else sb.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : e); // else \" \\ \/
        }
        return i;
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            int k = "\b\f\n\r\t\"\\".indexOf(c);
            if (k >= 0) sb.append('\\').append("bfnrt\"\\".charAt(k));
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
