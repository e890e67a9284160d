/*
 * Checks the rules the jobs rest on, mostly below the screens: filtering and sorting are driven by
 * publishing models and lists into the app's view models, while config parsing and the upload run
 * on the test thread against small local HTTP servers. Error paths are reached by pointing the API
 * base URL at a port where nothing listens. setUp saves the base URL and tearDown restores it and
 * clears the subscription, so a test that redirects the API or subscribes leaves the next one
 * untouched.
 */
package com.dranotro.android.vpngateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.model.FilterModel;
import com.dranotro.android.vpngateclient.service.UpdateVpnGateService;
import com.dranotro.android.vpngateclient.service.task.GetAppConfigTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.ui.VpnGateConnActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import java9.util.Optional;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openapitools.client.models.GetVpnGateListResponse;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class RulesTest {
    /**
     * The property AppHost aims at the backend and the app's API client reads its base URL from.
     */
    private static final String BASE_URL = "org.openapitools.client.baseUrl";
    private AppHost host;
    private String baseUrl;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @Before
    public void setUp() {
        host = new AppHost();
        baseUrl = System.getProperty(BASE_URL);
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty(BASE_URL, baseUrl);
        AppHost.subscribe(null);
    }

    /**
     * Binds a free port and closes the socket before returning, so the URL names a port with
     * nothing listening and requests fail to connect.
     */
    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    private List<String> filtered(MainApp app, FilterModel model) {
        // A null model is published as Optional.empty, which the tests expect to show every
        // server; the "Host Name: " prefix is stripped from the result.
        app.FilterViewModel.selectedFilterModel.onNext(Optional.ofNullable(model));
        host.settle(200);
        return host.texts("hostName").stream().map(h -> h.replace("Host Name: ", "")).collect(Collectors.toList());
    }

    private static FilterModel filter(String country, String host, String ip, String operator, int protocol) {
        // Starts from the initial model so fields not set here keep their defaults; the tests pass
        // -1 where every protocol should match.
        FilterModel m = FilterModel.getInitialFilterModel();
        m.countryShort = country;
        m.hostName = host;
        m.ipAddress = ip;
        m.operator = operator;
        m.protocol = protocol;
        return m;
    }

    private static GetVpnGateListResponse server(String name, int protocol, Long speed, Integer ping, Long seen) {
        // The name's hashCode serves as id; a null speed, ping or time passes through as null so
        // the sort's zero rule can be checked.
        return new GetVpnGateListResponse(name.hashCode(), name, "192.0.2.1", "JP", "Japan", "Op", protocol, speed, ping, 1, "2weeks",
                seen == null ? null : new Date(seen), null);
    }

    @Test
    public void list_filtersByEachFieldAndSorts() {
        MainApp app = (MainApp) host.launch().getApplication();
        host.await("the list", () -> host.texts("hostName").size() == 9);
        // Host names match as a case-insensitive substring: "VPN-10" finds public-vpn-101, listed
        // twice, and public-vpn-102.
        assertEquals(List.of("public-vpn-101.example", "public-vpn-101.example", "public-vpn-102.example"),
                filtered(app, filter("", "VPN-10", "", null, -1)).stream().sorted().collect(Collectors.toList()));
        // Lower-case "kr" still finds Korea's three servers.
        assertEquals(3, filtered(app, filter("kr", "", "", null, -1)).stream().filter(h -> h.startsWith("public-vpn-20")).count());
        assertEquals(List.of("public-vpn-501.example"), filtered(app, filter("", "", "203.0.113.5", null, -1)));
        assertEquals(List.of("public-vpn-301.example"), filtered(app, filter("", "", "", "univ", -1)));
        // Country and protocol combine: Japan with protocol 2 leaves one server.
        assertEquals(List.of("public-vpn-101.example"), filtered(app, filter("JP", "", "", "", 2)));
        assertEquals(List.of("public-vpn-102.example", "public-vpn-202.example", "public-vpn-401.example"),
                filtered(app, filter("", "", "", "", 3)).stream().sorted().collect(Collectors.toList()));
        assertEquals(9, filtered(app, null).size());

        // sorting, on servers whose missing speed, ping or time count as 0
        app.VpnGateViewModel.vpnGateList.onNext(Optional.of(List.of(server("a", 1, 10L, 50, 1000L), server("b", 3, null, 20, 3000L),
                server("c", 2, 30L, null, null), server("d", 1, 20L, 10, 2000L))));
        // With no sort flag the order is by time seen, newest first: b 3000, d 2000, a 1000, then
        // c whose null counts as 0.
        assertEquals(List.of("b", "d", "a", "c"), filtered(app, filter("", "", "", "", -1)));
        FilterModel speed = filter("", "", "", "", -1);
        speed.sortBySpeed = true;
        // By speed, fastest first: c 30, d 20, a 10, b null as 0.
        assertEquals(List.of("c", "d", "a", "b"), filtered(app, speed));
        FilterModel ping = filter("", "", "", "", -1);
        ping.sortByPing = true;
        // By ping, lowest first: c null as 0, d 10, b 20, a 50.
        assertEquals(List.of("c", "d", "b", "a"), filtered(app, ping));
        ping.sortBySpeed = true; // speed wins
        assertEquals(List.of("c", "d", "a", "b"), filtered(app, ping));
    }

    @Test
    public void appConfig_parsedOrTheDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] answer = new String[2]; // status, body
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", ex -> {
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // A zero-length body is sent with length -1, which tells the JDK server there is no
            // body at all.
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        api.start();
        try {
            AppConfig defaults = new AppConfig();
            Object[] got = new Object[1];
            IOnTaskCompleted<AppConfig> listener = new IOnTaskCompleted<AppConfig>() {
                @Override public void onTaskSuccess(AppConfig config) { got[0] = config; }
                @Override public void onTaskError(Exception e) { got[0] = e; }
                @Override public void onComplete() { }
            };
            String[][] cases = {{"200", "{\"isGlobalAdsEnabled\":true,\"admob_topAdId\":\"top-1\",\"interstitialAdIntervalMinutes\":1.5,\"minAdsDelay\":3000}"},
                    {"200", "{\"isGlobalAdsEnabled\":"}, {"200", ""}, {"500", "{\"error\":\"down\"}"}, {"down", ""}};
            for (String[] c : cases) {
                answer[0] = c[0];
                answer[1] = c[1];
                // The base URL property decides where the task connects, so "down" gets the closed
                // port and every other case the local server.
                System.setProperty(BASE_URL, c[0].equals("down") ? closedPort() : "http://127.0.0.1:" + api.getAddress().getPort() + "/");
                GetAppConfigTask task = new GetAppConfigTask(activity, "https://api.service.example/", null, "device-1", defaults, listener);
                // Cleared before each run so a result left by the previous case cannot pass.
                got[0] = null;
                // Run directly, so the listener has been called by the time run returns.
                task.run();
                if (c == cases[0]) {
                    AppConfig config = (AppConfig) got[0];
                    // A good reply yields a new object with every field parsed, not the defaults
                    // passed in.
                    assertNotSame(defaults, config);
                    assertTrue(config.isGlobalAdsEnabled);
                    assertEquals("top-1", config.admob_topAdId);
                    assertEquals(1.5, config.interstitialAdIntervalMinutes, 0);
                    assertEquals(3000, config.minAdsDelay);
                } else if (c[0].equals("200")) {
                    assertSame(c[1], defaults, got[0]); // unreadable or empty: the default
                } else {
                    // Both an HTTP error and a failed connection report an exception and set the
                    // task's error flag.
                    assertTrue(c[0], got[0] instanceof Exception && task.getIsError());
                }
            }
        } finally {
            api.stop(0);
        }
    }

    @Test
    public void upload_sendsNoErrorPage() throws Exception {
        // Copy-on-write since the server's handler thread adds while the test thread reads.
        List<String> posted = new CopyOnWriteArrayList<>();
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // VPN Gate's site, as the HTTP proxy, and the API
        site.createContext("/", ex -> {
            boolean upload = ex.getRequestMethod().equals("POST");
            if (upload) posted.add(ex.getRequestURI().getQuery());
            // POSTs are answered 200 with "1"; every GET gets a 503 HTML error page.
            byte[] body = (upload ? "1" : "<html><body>Service Unavailable</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(upload ? 200 : 503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        site.start();
        UpdateVpnGateService service = new UpdateVpnGateService(RuntimeEnvironment.getApplication());
        service.onDestroy(); // no cycle of its own: the one below runs on this thread
        host.await("no upload cycle", () -> AppHost.running("UpdateVpnListRunnable") == 0);
        String proxyPort = System.getProperty("http.proxyPort");
        // The proxy and the API both point at the site, so the fetch from VPN Gate and any upload
        // post land there; tearDown restores the base URL.
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        System.setProperty(BASE_URL, "http://127.0.0.1:" + site.getAddress().getPort() + "/");
        try {
            // One upload cycle run on this thread, finished before the proxy is restored.
            service.new UpdateVpnListRunnable().run();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            site.stop(0);
        }
        // Not a single POST: an error page fetched from VPN Gate must never be uploaded.
        assertEquals(List.of(), posted);
    }

    @Test
    public void backendErrors_reachTheScreens() throws Exception {
        AppHost.subscribe("standard");
        MainApp app = (MainApp) host.launch().getApplication();
        host.await("the member's list", () -> app.BillingModel.memberGuid.getValue().isPresent() && host.texts("hostName").size() == 9);
        // A selected server the backend does not know brings the connection screen up with this
        // error, and that screen then closes itself.
        app.VpnGateViewModel.selectedVpnGateItem.onNext(Optional.of(server("gone.example", 1, 1L, 1, 1L)));
        host.await("the details' error", () -> host.texts("statusText").contains("This VPN server may have just been inactive. Please select other server."));
        host.await("the screen to close itself", () -> host.top() instanceof MainActivity);

        // With the API unreachable, the refresh and each drawer move start a new request, and
        // every list screen shows its own error text.
        System.setProperty(BASE_URL, closedPort());
        host.swipeDown();
        host.await("the list's error", () -> host.texts("errorText").contains("Error while retrieving VPN Gate list. Swipe down to try again."));
        host.menu("nav_favorite");
        host.await("the favourites' error", () -> host.texts("errorText").contains("Error while retrieving VPN favorite list. Swipe down to try again."));
        host.menu("nav_vpnpremium");
        host.await("the premium error", () -> host.texts("errorText").contains("Error while retrieving VPN premium list. Swipe down to try again."));

        System.setProperty(BASE_URL, baseUrl);
        host.swipeDown();
        // Back on the backend, one pull reloads the premium list and clears its error.
        host.await("the premium list", () -> host.texts("hostName").size() == 3 && host.texts("errorText").isEmpty());
        // The API goes down again just before the tap, so the premium access request fails and a
        // toast reports it.
        System.setProperty(BASE_URL, closedPort());
        host.tap("Host Name: premium-vpn-1.example");
        host.await("the access error", () -> host.top() instanceof VpnGateConnActivity
                && "Error while connecting to VPN Premium server.".equals(ShadowToast.getTextOfLatestToast()));
        host.tap("disconnectButton"); // the way out, as back is disabled there
        host.await("the premium list again", () -> host.top() instanceof MainActivity);
    }

    @Test
    public void membersOnly_premiumAndFavouritesWithoutMemberGuid() {
        host.launch();
        String message = "Only subscriber has access to this screen.\nPlease see subscription screen.";
        host.menu("nav_vpnpremium");
        // Without a subscription there is no member guid, so both member screens show only the
        // message and no rows.
        host.await("the premium message", () -> host.texts("errorText").equals(List.of(message)));
        host.menu("nav_favorite");
        host.await("the favourites message", () -> host.texts("errorText").equals(List.of(message)));
        assertTrue(host.texts("hostName").isEmpty());
    }
}
