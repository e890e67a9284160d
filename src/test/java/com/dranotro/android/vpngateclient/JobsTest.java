/*
 * Runs each user job of the app end to end: a new AppHost per test launches MainActivity against
 * the shared backend, waits for the screen to reach a stated state, then taps, types and picks as
 * a user would and checks the texts shown. The subscription a test sets is static, so tearDown
 * clears it before the next test. Every check that depends on background requests waits through
 * await first. The upload test points the HTTP proxy at its own local site and afterwards restores
 * both the proxy and the backend's sample list that the other tests count on.
 */
package com.dranotro.android.vpngateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.appbrain.AppBrainActivity;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.service.UpdateVpnGateService;
import com.dranotro.android.vpngateclient.ui.VpnGateConnActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import java9.util.Optional;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app (shared/SCOPE.md jobs 1-9), through its screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class JobsTest {
    /**
     * A fresh host per test; with the 5000dp tall screen set on the class, all nine list rows are
     * laid out and shown at once, which the hostName counts rely on.
     */
    private AppHost host;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        // Without this a subscription from one test would give the next test's launch a member
        // guid.
        AppHost.subscribe(null);
    }

    private MainApp launchList() {
        // The Application is cast to MainApp to reach its view models; the wait ends once any row
        // shows a host name.
        MainApp app = (MainApp) host.launch().getApplication();
        host.await("the list", () -> host.texts("hostName").size() > 0);
        return app;
    }

    private void awaitConnected() {
        // The connected text is read from the app's resources through the activity, so the check
        // follows whatever string the app shows.
        host.await("the connection", () -> host.top() instanceof VpnGateConnActivity
                && host.texts("statusText").contains(host.top().getString(R.string.state_connected)));
    }

    @Test
    public void start_getsConfigAdsBillingAndMemberGuid() throws Exception {
        // Set before launch so the app's first purchase query finds a standard plan and obtains a
        // member guid.
        AppHost.subscribe("standard");
        MainActivity main = host.launch();
        MainApp app = (MainApp) main.getApplication();
        host.await("the member guid", () -> app.BillingModel.memberGuid.getValue().isPresent());
        host.await("the app config", () -> app.VpnGateViewModel.appConfig.getValue().isPresent());
        host.await("the ads' start", () -> app.AdsViewModel.isAdsInitialized.isDone());
        assertTrue(app.BillingModel.billingClient.getValue().isPresent());
        assertTrue(app.BillingModel.purchase.getValue().isPresent());
        assertFalse(app.AppConfig.isGlobalAdsEnabled); // the member's config: no ads
        // The id comes from the random ANDROID_ID the host set, which always starts with
        // "device-".
        assertTrue(main.getmDeviceId().startsWith("device-"));
        // Opening the subscription screen and coming back to the list checks that drawer
        // navigation swaps screens and reloads the list.
        host.menu("nav_subscription");
        assertEquals("Subscription", main.getTitle().toString());
        host.menu("nav_vpngate");
        host.await("the list", () -> host.texts("hostName").size() > 0);
    }

    @Test
    public void list_showsTheBackendsServersWithTheirValues() {
        launchList();
        assertEquals(9, host.texts("hostName").size()); // six from the CSV, three SSTP from the home page
        // Split into lines, so each expected row must equal a whole line of the dump, id tag
        // included.
        List<String> screen = Arrays.asList(host.screen().split("\n"));
        for (String row : new String[] {"[hostName] Host Name: public-vpn-101.example", "[ipAddress] IP Address: 198.51.100.11",
                "[protocol] Protocol: OpenVPN TCP", "[protocol] Protocol: OpenVPN UDP", "[protocol] Protocol: SSTP",
                "[speed] Speed: 95.3 Mbps", "[ping] Ping: 8 ms", "[country] Country: Japan", "[numVpnSessions] VPN Sessions: 42",
                "[operator] Operator: Daiichi Lab"})
            assertTrue(row, screen.contains(row));
        assertTrue(host.texts("errorText").isEmpty());
        assertFalse(host.screen().contains("favoriteIcon")); // no star without a member guid
    }

    @Test
    public void filterDialog_appliesAndClears() {
        launchList();
        host.menu("action_filter");
        // Picks the country by its shown entry, sorts by ping and confirms; three servers of that
        // country remain.
        host.pick("country", "Korea Republic of");
        host.tap("radio_ping");
        host.tap("OK");
        host.await("the filtered list", () -> host.texts("hostName").size() == 3);
        assertEquals(Collections.nCopies(3, "Country: Korea Republic of"), host.texts("country"));
        // Each "Ping: 8 ms" is stripped to its digits, here 8, and the list must equal its sorted
        // copy, that is ascending ping.
        List<Integer> pings = host.texts("ping").stream().map(p -> Integer.valueOf(p.replaceAll("\\D", ""))).collect(Collectors.toList());
        assertEquals(pings.stream().sorted().collect(Collectors.toList()), pings);
        host.menu("action_filter");
        // Reopening the dialog shows the spinner still on the chosen country, so the dialog reads
        // the filter already applied.
        assertEquals("Korea Republic of", String.valueOf(((android.widget.Spinner) host.find("country")).getSelectedItem()));
        host.tap("Clear Filter");
        host.await("the whole list", () -> host.texts("hostName").size() == 9);
    }

    @Test
    public void favourites_addFromTheListThenDelete() throws Exception {
        AppHost.subscribe("standard");
        launchList();
        // Stars appear only after the member guid arrives, so the wait comes before the tap.
        host.await("the stars", () -> host.screen().contains("[favoriteIcon]"));
        host.tapInRow("Host Name: public-vpn-301.example", "favoriteIcon");
        host.await("the toast", () -> "Successfully added VPN to favorite.".equals(ShadowToast.getTextOfLatestToast()));
        host.menu("nav_favorite");
        host.await("the favourite", () -> host.texts("hostName").equals(List.of("Host Name: public-vpn-301.example")));
        host.recreateView(); // as when the screen comes back from the back stack
        host.await("the favourite again", () -> host.texts("hostName").equals(List.of("Host Name: public-vpn-301.example")));
        // Lets every favourite-list request thread finish before the delete, so afterwards only
        // the delete's outcome can change the list.
        host.await("the request threads' end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("GetVpnFavoriteListTask")));
        host.tapInRow("Host Name: public-vpn-301.example", "deleteIcon");
        host.await("the emptied favourites", () -> "Successfully deleted VPN to favorite.".equals(ShadowToast.getTextOfLatestToast())
                && host.texts("hostName").isEmpty());
    }

    @Test
    public void premium_memberConnectsWithTheAccessGranted() throws Exception {
        // A premium plan is what opens the premium list, which holds three servers.
        AppHost.subscribe("premium");
        MainApp app = (MainApp) host.launch().getApplication();
        host.await("the member guid", () -> app.BillingModel.memberGuid.getValue().isPresent());
        host.menu("nav_vpnpremium");
        host.await("the premium list", () -> host.texts("hostName").size() == 3);
        host.recreateView(); // as when the screen comes back from the back stack
        host.await("the premium list again", () -> host.texts("hostName").size() == 3);
        host.tap("Host Name: premium-vpn-1.example");
        awaitConnected();
        // A premium connection shows a server load line on the connection screen.
        assertTrue(host.screen().contains("[serverLoad] Server Load: "));
    }

    @Test
    public void subscription_showsBenefitsAndPlansAndABuyEndsUnpaid() {
        // No subscription here, so no member guid before or after the buy.
        MainApp app = (MainApp) host.launch().getApplication();
        host.menu("nav_subscription");
        host.await("the benefits", () -> host.texts("textViewInfo").size() == 1);
        String info = host.texts("textViewInfo").get(0);
        // The benefits text must start with the standard plan's block and also hold the generous
        // plan's block with its extra favourites line.
        assertTrue(info, info.startsWith("Standard subscription benefits:\nPremium VPN servers in Japan, United States, Germany\n"));
        assertTrue(info, info.contains("Generous subscription benefits:\nPremium VPN servers in Japan, United States, Germany\nFavourites kept with your membership on 5 devices"));
        assertEquals(List.of("Standard plan\n1 month\n$1.99"), host.texts("buyStandard"));
        assertEquals(List.of("Generous plan\n12 months\n$14.99"), host.texts("buyGenerous"));
        host.tap("buyStandard");
        host.settle(500);
        // The buy ends without a purchase, so neither guid nor purchase appears and the buy button
        // stays.
        assertFalse(app.BillingModel.memberGuid.getValue().isPresent());
        assertFalse(app.BillingModel.purchase.getValue().isPresent());
        assertEquals(1, host.texts("buyStandard").size());
    }

    @Test
    public void connection_asksCredentialsConnectsAndDisconnects() {
        MainApp app = launchList();
        // Two rounds, the first without saving the password and the second with save_password
        // tapped; both must connect and return to the list.
        for (boolean save : new boolean[] {false, true}) {
            host.tap("Host Name: public-vpn-301.example");
            host.await("the credentials prompt", () -> host.screen().contains("[username]"));
            // The credentials prompt shows the chosen server's country and protocol.
            assertTrue(host.texts("country").contains("Country: United States"));
            assertTrue(host.texts("protocol").contains("Protocol: OpenVPN TCP"));
            host.type("username", "vpn");
            host.type("password", "secret");
            if (save) host.tap("save_password");
            host.tap("OK");
            awaitConnected();
            // Threads inside runShowingAds are counted while connected; at least one must be
            // running.
            long adsThreads = AppHost.running("VpnGateConnActivity.runShowingAds");
            assertTrue(adsThreads > 0);
            host.tap("disconnectButton");
            host.await("the list again", () -> host.top() instanceof MainActivity);
            // After disconnecting, the view model reports disconnected and no selected server.
            assertTrue(app.VpnGateViewModel.isDisconnected.getValue());
            assertFalse(app.VpnGateViewModel.selectedVpnGateItem.getValue().isPresent());
            // The count must drop below the connected one, so the screen's ads thread ends with
            // the screen instead of piling up over the two rounds.
            host.await("the end of the screen's ads thread", () -> AppHost.running("VpnGateConnActivity.runShowingAds") < adsThreads);
        }
    }

    @Test
    public void upload_bringsNewServersIntoTheList() throws Exception {
        // Two servers in VPN Gate's CSV form: a "*vpn_servers" line, the "#" column line, the rows
        // and a closing "*", the last column being each server's config in base64.
        String csv = "*vpn_servers\n#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64\n"
                + "new-vpn-1.example,192.0.2.1,1,5,1000000,Japan,JP,1,1,1,1,2weeks,New Op,,ZGV2IHR1bgpwcm90byB0Y3AKcmVtb3RlIDE5Mi4wLjIuMSA0NDMK\n"
                + "new-vpn-2.example,192.0.2.2,1,6,2000000,Japan,JP,1,1,1,1,2weeks,New Op,,ZGV2IHR1bgpwcm90byB1ZHAKcmVtb3RlIDE5Mi4wLjIuMiAxMTk0Cg==\n*\n";
        MainApp app = launchList();
        // Waits for the app's own upload to end with the sample in place, so it cannot overwrite
        // the new servers later.
        host.await("the app's own upload cycle", () -> AppHost.running("UpdateVpnListRunnable") == 0 && backendLists("public-vpn-102.example"));
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // VPN Gate's site, as the HTTP proxy
        site.createContext("/", ex -> {
            // Only /api/iphone paths get the CSV with 200; every other path answers 503 "busy".
            boolean isCsv = ex.getRequestURI().getPath().startsWith("/api/iphone");
            byte[] body = (isCsv ? csv : "busy").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(isCsv ? 200 : 503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        site.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The old port is kept to restore in finally; only the proxy moves, the API still points
        // at the backend.
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        // Constructing the service starts its upload cycle, which fetches through the proxy and
        // posts the servers to the backend.
        UpdateVpnGateService service = new UpdateVpnGateService(app);
        try {
            host.await("the upload", () -> backendLists("new-vpn-1.example") && AppHost.running("UpdateVpnListRunnable") == 0);
        } finally {
            // Stopped before the proxy port is restored, so no later cycle of this service fetches
            // from the backend's side.
            service.onDestroy();
            System.setProperty("http.proxyPort", proxyPort);
            site.stop(0);
        }
        try {
            host.swipeDown();
            // A pull to refresh reloads the uploaded list: five rows, two of them the new servers.
            host.await("the new servers", () -> host.texts("hostName").size() == 5);
            assertEquals(2, host.texts("hostName").stream().filter(h -> h.startsWith("Host Name: new-vpn-")).count());
        } finally { // the sample back in place for the other tests
            // With the proxy back on the backend, a second service uploads the sample again, so
            // later tests see the nine servers.
            UpdateVpnGateService restore = new UpdateVpnGateService(app);
            host.await("the sample's upload", () -> backendLists("public-vpn-102.example") && AppHost.running("UpdateVpnListRunnable") == 0);
            restore.onDestroy();
        }
    }

    /** Whether the backend's list holds the text. */
    private static boolean backendLists(String text) {
        try {
            // Posts an empty JSON object to the list endpoint and searches the raw reply text; any
            // I/O failure fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("org.openapitools.client.baseUrl") + "api/v2/vpngate/list").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ads_noFillLeavesTheConnectionWorkingAndAppBrainIsFinishedWhenOff() {
        MainApp app = launchList();
        // Without a member the config turns ads on globally, and the test waits for that first.
        host.await("the ads config", () -> app.AppConfig.isGlobalAdsEnabled);
        // With ads on, a newly built AppBrainActivity stays open after setup.
        assertFalse(Robolectric.buildActivity(AppBrainActivity.class).setup().get().isFinishing());
        host.tap("Host Name: public-vpn-102.example");
        awaitConnected();
        assertTrue(((ViewGroup) host.find("topAdViewContainer")).getChildCount() > 0); // banners asked for, none filled
        app.VpnGateViewModel.appConfig.onNext(Optional.of(new AppConfig())); // ads off
        // Once the default config is published, a newly built AppBrainActivity finishes itself at
        // setup.
        assertTrue(Robolectric.buildActivity(AppBrainActivity.class).setup().get().isFinishing());
    }
}
