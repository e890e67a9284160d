// Backend replacement (stand-in for the app's API servers and for VPN Gate's site, neither of which
// can be had here): an in-memory HTTP server on the JDK's com.sun.net.httpserver that serves the
// REST API of org.openapitools.client.apis and, asked as a proxy for www.vpngate.net, the sample
// CSV and home page from the classpath. Protocol numbers as the app reads them: 1 OpenVPN TCP,
// 2 SSTP, 3 OpenVPN UDP. Headers X-Member-Guid / X-Device-Id say who is asking.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PROTO = Pattern.compile("(?m)^\\s*proto\\s+(tcp|udp)");
    private static final Pattern ROW = Pattern.compile("<tr class=\"server\">(.*?)</tr>", Pattern.DOTALL);
    private static final Pattern ID_PATH = Pattern.compile("/api/v2/(vpngate|favorites|premium)/(\\d+)(/access)?");

    /** One VPN Gate server, serialized as GetVpnGateListResponse. */
    static final class Vpn implements Cloneable {
        Integer id, protocol, ping, numVpnSessions;
        String hostName, ipAddress, countryShort, countryLong, operator, logType, configData;
        Long speed, updatedTime;

        Vpn brief() {
            try {
                Vpn v = (Vpn) clone();
                v.configData = null;
                return v;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static final class Premium {
        final int id, protocol, port, capacity;
        final String hostName, ipAddress, countryLong;
        final boolean online;

        Premium(int id, String hostName, String ipAddress, String countryLong, int protocol, int port, int capacity, boolean online) {
            this.id = id; this.hostName = hostName; this.ipAddress = ipAddress; this.countryLong = countryLong;
            this.protocol = protocol; this.port = port; this.capacity = capacity; this.online = online;
        }
    }

    static final class ListRequest { Boolean excludeConfigData, includeOpenVpnUdp; Integer length; }

    static final class Filter { String hostName, ipAddress, countryShort, operator; Boolean sortBySpeed, sortByPing; Integer takeSize; }

    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) { super(message); this.code = code; }
    }

    private static final List<Premium> PREMIUM = List.of(
            new Premium(1, "premium-vpn-1.example", "198.51.100.201", "Japan", 1, 443, 50, true),
            new Premium(2, "premium-vpn-2.example", "198.51.100.202", "United States", 2, 443, 50, true),
            new Premium(3, "premium-vpn-3.example", "198.51.100.203", "Germany", 3, 1194, 20, true),
            new Premium(4, "premium-vpn-4.example", "198.51.100.204", "Singapore", 1, 443, 20, false));

    private final HttpServer http;
    private final String sampleCsv = resource("/vpngate_sample.csv"), sampleHome = resource("/vpngate_home.html");
    // Handlers run one at a time on the server's dispatcher thread, so plain collections suffice.
    private final List<List<Vpn>> lists = new ArrayList<>(List.of(List.of(), List.of())); // by item type
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, Set<Integer>> favorites = new HashMap<>();
    private final Map<String, UUID> memberByToken = new HashMap<>(), memberByDevice = new HashMap<>();
    private final Map<UUID, String> passwords = new HashMap<>();
    private final Map<Integer, Set<UUID>> sessions = new HashMap<>();

    private BackendServer(int port) throws IOException {
        replace(0, parseCsv(sampleCsv));
        replace(1, parseHome(sampleHome));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server on the port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static String resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(Objects.requireNonNull(in, name).readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String text, type = "application/json; charset=utf-8";
        try {
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath();
            if (host.startsWith("www.vpngate.net")) { // reached as the HTTP proxy for VPN Gate's site
                boolean csv = path.startsWith("/api/iphone");
                text = csv ? sampleCsv : sampleHome;
                type = csv ? "text/plain; charset=utf-8" : "text/html; charset=utf-8";
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Object result = route(ex, ex.getRequestMethod() + " " + path, body);
                text = result == null ? "" : GSON.toJson(result);
                if (result == null) code = 204;
            }
        } catch (HttpError e) {
            code = e.code;
            text = GSON.toJson(Map.of("error", e.getMessage()));
        } catch (RuntimeException e) { // unreadable JSON, missing fields, bad numbers or UUIDs
            code = 400;
            text = GSON.toJson(Map.of("error", String.valueOf(e.getMessage())));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        if (code != 204) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(HttpExchange ex, String call, String body) {
        Matcher m = ID_PATH.matcher(call.substring(call.indexOf(' ') + 1));
        int id = m.matches() ? Integer.parseInt(m.group(2)) : -1;
        String kind = m.matches() ? m.group(1) + (m.group(3) == null ? "" : m.group(3)) : "";
        String method = call.substring(0, call.indexOf(' '));
        switch (call) {
            case "POST /api/v2/vpngate/update": {
                int itemType = Integer.parseInt(query(ex, "type"));
                List<Vpn> parsed = itemType == 0 ? parseCsv(body) : itemType == 1 ? parseHome(body) : null;
                if (parsed == null || parsed.isEmpty()) throw new HttpError(422, "no servers found in upload of type " + itemType);
                replace(itemType, parsed);
                return parsed.size();
            }
            case "GET /api/v2/appconfig": {
                // Members see no ads; others get every network, and each network's ids.
                boolean ads = false;
                try {
                    member(ex);
                } catch (HttpError e) {
                    ads = true;
                }
                Map<String, Object> config = new HashMap<>(Map.of("isGlobalAdsEnabled", ads, "minAdsDelay", 1000,
                        "adsTakeoverTimeoutInSecond", 3, "isInterstitialAdEnabled", ads, "isInterstitialAdDirectlyShow", ads,
                        "interstitialAdIntervalMinutes", 10.0, "isRewardedAdEnabled", ads, "rewardedAdIntervalMinutes", 15.0));
                for (String network : List.of("admob", "yandex", "appbrain", "pangle"))
                    for (String ad : List.of("TopAd", "BottomAd", "BannerAd", "InterstitialAd", "RewardedAd")) {
                        config.put(network + "_is" + ad + "Enabled", ads);
                        config.put(network + "_" + Character.toLowerCase(ad.charAt(0)) + ad.substring(1) + "Id", network + "-" + ad + "-sample");
                    }
                return config;
            }
            case "GET /api/v2/vpngate/countries": {
                Map<String, String> countries = new TreeMap<>();
                all().forEach(v -> countries.put(v.countryShort, v.countryLong));
                return countries.entrySet().stream()
                        .map(e -> Map.of("countryShort", e.getKey(), "countryLong", e.getValue())).collect(Collectors.toList());
            }
            case "POST /api/v2/vpngate/list": {
                ListRequest r = Objects.requireNonNullElseGet(GSON.fromJson(body, ListRequest.class), ListRequest::new);
                String country = query(ex, "countryShort");
                Stream<Vpn> s = all().stream();
                if (Boolean.FALSE.equals(r.includeOpenVpnUdp)) s = s.filter(v -> v.protocol != 3);
                if (country != null && !country.isEmpty()) s = s.filter(v -> v.countryShort.equalsIgnoreCase(country));
                if (r.length != null && r.length > 0) s = s.limit(r.length);
                if (Boolean.TRUE.equals(r.excludeConfigData)) s = s.map(Vpn::brief);
                return s.collect(Collectors.toList());
            }
            case "POST /api/v2/vpngate/filter":
                return filter(Objects.requireNonNullElseGet(GSON.fromJson(body, Filter.class), Filter::new));
            case "GET /api/v2/favorites":
                return favorites.getOrDefault(owner(ex), Set.of()).stream().map(this::find)
                        .filter(Objects::nonNull).map(Vpn::brief).collect(Collectors.toList());
            case "POST /api/v2/premium/list": {
                UUID member = member(ex);
                JsonObject r = GSON.fromJson(body, JsonObject.class);
                boolean onlineOnly = r != null && r.has("onlineOnly") && r.get("onlineOnly").getAsBoolean();
                return PREMIUM.stream().filter(p -> p.online || !onlineOnly).map(p -> Map.of(
                        "id", p.id, "hostName", p.hostName, "countryLong", p.countryLong, "protocol", p.protocol,
                        "serverLoad", load(p), "logType", "No logs")).collect(Collectors.toList());
            }
            case "POST /api/v2/purchase/subscription-info": {
                JsonObject r = GSON.fromJson(body, JsonObject.class);
                String product = r != null && r.has("productId") ? r.get("productId").getAsString() : "";
                int devices = product.equals("generous") ? 5 : product.equals("premium") ? 3 : 1;
                return Map.of("benefits", List.of(
                        "Premium VPN servers in " + PREMIUM.stream().filter(p -> p.online).map(p -> p.countryLong).collect(Collectors.joining(", ")),
                        "Favourites kept with your membership on " + devices + (devices == 1 ? " device" : " devices"),
                        "OpenVPN and SSTP connections with your own credentials"));
            }
            case "POST /api/v2/purchase/process":
                return Map.of("memberGuid", purchase(ex, null, GSON.fromJson(body, JsonObject.class)).toString());
            case "POST /api/v2/purchase/update": {
                JsonObject r = GSON.fromJson(body, JsonObject.class);
                String guid = r.has("memberGuid") && !r.get("memberGuid").isJsonNull() ? r.get("memberGuid").getAsString() : null;
                return Map.of("memberGuid", purchase(ex, guid == null ? null : UUID.fromString(guid), r).toString());
            }
        }
        if (kind.equals("vpngate") && method.equals("GET")) {
            Vpn v = find(id);
            if (v == null) throw new HttpError(404, "no server " + id);
            return v;
        }
        if (kind.equals("favorites") && (method.equals("PUT") || method.equals("DELETE"))) {
            Set<Integer> set = favorites.computeIfAbsent(owner(ex), k -> new LinkedHashSet<>());
            if (method.equals("DELETE")) set.remove(id);
            else if (find(id) == null) throw new HttpError(404, "no server " + id);
            else set.add(id);
            return null;
        }
        if (kind.equals("premium/access") && method.equals("POST")) return access(member(ex), id);
        throw new HttpError(404, "no such call: " + call);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? null : v;
    }

    private static String owner(HttpExchange ex) {
        String owner = header(ex, "X-Member-Guid") != null ? header(ex, "X-Member-Guid") : header(ex, "X-Device-Id");
        if (owner == null) throw new HttpError(400, "member guid or device id needed");
        return owner;
    }

    /** The member asking: by member guid, else by the device a purchase came from. */
    private UUID member(HttpExchange ex) {
        String guid = header(ex, "X-Member-Guid"), device = header(ex, "X-Device-Id");
        UUID member = guid != null ? UUID.fromString(guid) : device != null ? memberByDevice.get(device) : null;
        if (member == null || !passwords.containsKey(member)) throw new HttpError(403, "members only");
        return member;
    }

    private List<Vpn> all() {
        List<Vpn> all = new ArrayList<>(lists.get(0));
        all.addAll(lists.get(1));
        return all;
    }

    private Vpn find(int id) {
        return all().stream().filter(v -> v.id == id).findFirst().orElse(null);
    }

    /** Puts the servers of one upload in place of those of the previous upload of that type. */
    private void replace(int itemType, List<Vpn> servers) {
        long now = System.currentTimeMillis();
        for (Vpn v : servers) {
            v.id = ids.computeIfAbsent(v.protocol + "/" + v.hostName, k -> ids.size() + 1);
            v.updatedTime = now;
        }
        lists.set(itemType, servers);
    }

    private List<Vpn> filter(Filter f) {
        Stream<Vpn> s = all().stream()
                .filter(v -> contains(v.hostName, f.hostName) && contains(v.ipAddress, f.ipAddress) && contains(v.operator, f.operator))
                .filter(v -> f.countryShort == null || f.countryShort.isEmpty() || f.countryShort.equalsIgnoreCase(v.countryShort));
        Comparator<Vpn> order = (a, b) -> 0;
        if (Boolean.TRUE.equals(f.sortBySpeed)) order = order.thenComparing((Vpn v) -> v.speed, Comparator.reverseOrder());
        if (Boolean.TRUE.equals(f.sortByPing)) order = order.thenComparing((Vpn v) -> v.ping);
        s = s.sorted(order);
        if (f.takeSize != null && f.takeSize > 0) s = s.limit(f.takeSize);
        return s.map(Vpn::brief).collect(Collectors.toList());
    }

    private static boolean contains(String value, String part) {
        return part == null || (value != null && value.toUpperCase(Locale.ROOT).contains(part.toUpperCase(Locale.ROOT)));
    }

    private static long num(String s) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? (long) Double.parseDouble(m.group()) : 0;
    }

    /** VPN Gate's CSV: HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime, ..., LogType,Operator,Message,Config. */
    static List<Vpn> parseCsv(String csv) {
        List<Vpn> out = new ArrayList<>();
        for (String line : csv.split("\r?\n")) {
            String[] f = line.split(",", -1);
            if (line.startsWith("*") || line.startsWith("#") || f.length < 15) continue;
            String config;
            try {
                config = new String(Base64.getMimeDecoder().decode(f[f.length - 1]), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                continue;
            }
            Matcher proto = PROTO.matcher(config);
            Vpn v = new Vpn();
            v.hostName = f[0];
            v.ipAddress = f[1];
            v.ping = (int) num(f[3]);
            v.speed = num(f[4]);
            v.countryLong = f[5];
            v.countryShort = f[6];
            v.numVpnSessions = (int) num(f[7]);
            v.logType = f[11];
            v.operator = String.join(",", Arrays.copyOfRange(f, 12, f.length - 2)); // the operator may hold commas
            v.protocol = proto.find() && proto.group(1).equals("tcp") ? 1 : 3; // OpenVPN's default is udp
            v.configData = f[f.length - 1];
            out.add(v);
        }
        return out;
    }

    private static String cell(String row, String name) {
        Matcher m = Pattern.compile("<td class=\"" + name + "\"[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(row);
        return m.find() ? m.group(1).replaceAll("<[^>]*>", "").replace("&amp;", "&").trim() : "";
    }

    /** The home page: one row per server; those with an SSTP "host:port" become SSTP servers. */
    static List<Vpn> parseHome(String html) {
        List<Vpn> out = new ArrayList<>();
        Matcher rows = ROW.matcher(html);
        while (rows.find()) {
            String row = rows.group(1), sstp = cell(row, "sstp");
            Matcher shortName = Pattern.compile("data-short=\"(\\w+)\"").matcher(row);
            if (sstp.isEmpty() || sstp.equals("-") || !shortName.find()) continue;
            String[] hostPort = sstp.split(":");
            String speed = cell(row, "speed");
            Vpn v = new Vpn();
            v.hostName = cell(row, "host");
            v.ipAddress = cell(row, "ip");
            v.countryShort = shortName.group(1);
            v.countryLong = cell(row, "country");
            v.numVpnSessions = (int) num(cell(row, "sessions"));
            v.speed = (long) (Double.parseDouble(speed.replaceAll("[^\\d.]", "")) * (speed.contains("G") ? 1e9 : speed.contains("K") ? 1e3 : 1e6));
            v.ping = (int) num(cell(row, "ping"));
            v.logType = cell(row, "log");
            v.operator = cell(row, "operator");
            v.protocol = 2;
            v.configData = GSON.toJson(Map.of("hostname", hostPort[0], "port", hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 443,
                    "username", "vpn", "password", "vpn"));
            out.add(v);
        }
        return out;
    }

    private int load(Premium p) {
        return Math.min(100, sessions.getOrDefault(p.id, Set.of()).size() * 100 / p.capacity);
    }

    private Map<String, Object> access(UUID member, int id) {
        Premium p = PREMIUM.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new HttpError(404, "no premium server " + id));
        if (!p.online) throw new HttpError(503, p.hostName + " is offline");
        sessions.computeIfAbsent(id, k -> new HashSet<>()).add(member);
        Map<String, Object> r = new HashMap<>(Map.of("ipAddress", p.ipAddress, "port", p.port,
                "username", "member-" + member.toString().substring(0, 8), "password", passwords.get(member)));
        if (p.protocol != 2) r.put("configData", "client\ndev tun\nproto " + (p.protocol == 1 ? "tcp" : "udp") + "\nremote " + p.ipAddress + " " + p.port
                + "\nauth-user-pass\nnobind\npersist-key\npersist-tun\nverb 3\n<ca>\n-----BEGIN CERTIFICATE-----\nU0FNUExFLVBSRU1JVU0tQ0E=\n-----END CERTIFICATE-----\n</ca>\n");
        return r;
    }

    /** Records a Play purchase (its original JSON) and answers the member it belongs to. */
    private UUID purchase(HttpExchange ex, UUID member, JsonObject request) {
        JsonObject p = GSON.fromJson(request.get("purchaseJson").getAsString(), JsonObject.class);
        if (!p.has("purchaseToken") || !p.has("productId")) throw new HttpError(400, "purchaseToken and productId needed");
        String token = p.get("purchaseToken").getAsString();
        UUID guid = member != null && passwords.containsKey(member) ? member
                : memberByToken.getOrDefault(token, UUID.randomUUID());
        memberByToken.put(token, guid);
        passwords.putIfAbsent(guid, UUID.randomUUID().toString().substring(0, 12));
        if (header(ex, "X-Device-Id") != null) memberByDevice.put(header(ex, "X-Device-Id"), guid);
        return guid;
    }
}
