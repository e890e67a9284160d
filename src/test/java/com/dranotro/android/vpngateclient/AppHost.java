/*
 * Drives the whole app inside Robolectric as one device per instance, with a single backend shared
 * by every test in the JVM and reached through system properties for the API client and the HTTP
 * proxy. All waiting goes through step. It advances the main looper by the real time that has
 * passed, turns intents the app started into built activities or service commands, and destroys
 * finishing activities from the top of the stack. The screen helpers read the shown view tree of
 * the top activity plus any showing dialog. The action helpers find a view by id name or text, act
 * on it, then settle so the app's reaction has run before the test looks again.
 */
package com.dranotro.android.vpngateclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.google.android.material.navigation.NavigationView;

import backend.BackendServer;

import de.blinkt.openvpn.core.OpenVPNService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import kittoku.osc.service.SstpVpnService;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Hosts the app as Android would, under Robolectric: the backend replacement on this machine with
 * the API client and VPN Gate's URLs pointed at it, activities and the two VPN services started and
 * bound when the app asks, and the screen read and tapped by its texts and view ids.
 */
public final class AppHost {
    /**
     * Set once by startBackend and never stopped here, so every test class in the JVM talks to the
     * same server and its data.
     */
    public static BackendServer backend;
    /**
     * Started activities with the newest at the head; top() peeks it and step pops the ones that
     * finish.
     */
    public final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * Kept per activity so step can take a finishing activity through pause, stop and destroy.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Keyed by class name, which is how step matches a started intent's component to the already
     * created service.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Time the main looper was last advanced to; step idles the looper by the wall time passed
     * since then, so delayed messages run on the real clock.
     */
    private long clock = System.currentTimeMillis();
    /**
     * Records the activities and services the app starts and holds the binders returned for bind
     * intents.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Starts the backend once per JVM; must run before MainApp is created. */
    public static synchronized void startBackend() throws java.io.IOException {
        // Each test class calls this in @BeforeClass, so the guard makes later calls return
        // without a second server or new properties.
        if (backend != null) return;
        // Port 0 lets the system pick a free port, read back through port() for the URLs below.
        backend = BackendServer.start(0);
        // The trailing slash matters: callers such as JobsTest.backendLists append paths like
        // "api/v2/vpngate/list" straight onto it.
        System.setProperty("org.openapitools.client.baseUrl", "http://127.0.0.1:" + backend.port() + "/");
        // Plain HTTP from the app goes through the backend as proxy; tests that put their own site
        // there change only http.proxyPort and set it back afterwards.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    /** A new device with an id (the backend knows members by device), whose user has already allowed the app's VPN. */
    public AppHost() {
        // Eight characters of a random UUID give each host a distinct id, so no membership carries
        // from one test to the next.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + UUID.randomUUID().toString().substring(0, 8));
        ShadowVpnService.setPrepareResult(null);
        // The action strings must match the intents the app binds with, or the bind finds no
        // registered binder.
        bindable(OpenVPNService.class, "de.blinkt.openvpn.START_SERVICE");
        bindable(SstpVpnService.class, "kittoku.osc.connect");
    }

    private void bindable(Class<? extends Service> cls, String action) {
        // Created once and kept; binds and later start commands all reach this same instance.
        ServiceController<? extends Service> c = Robolectric.buildService(cls).create();
        services.put(cls.getName(), c);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).setAction(action);
        // The binder comes from the service's own onBind, so the app's bound calls and step's
        // startCommand act on one object.
        app.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), c.get().onBind(intent));
    }

    public MainActivity launch() {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // Half a second lets the launch's first requests and posted work run before the test reads
        // the screen.
        settle(500);
        return main;
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        // setup() takes the activity through create, start, resume and makes it visible, so its
        // views count as shown.
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        activities.push(activity);
        return activity;
    }

    public Activity top() {
        // Null once every activity has finished and been popped.
        return activities.peek();
    }

    /** Runs the main looper and what the app started, for the given time. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Always runs at least one step, even for zero millis, then keeps stepping until wall time
        // passes the end so worker threads get real time.
        do step(); while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before every step, so one that already holds returns without
        // touching the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what + "; screen:\n" + screen());
            step();
        }
    }

    /** Runs what is due on the main looper, its clock kept with the real one. */
    private void step() {
        long now = System.currentTimeMillis();
        // Runs messages that fell due in the elapsed span; for example, 40 ms after the last step,
        // anything posted with a delay up to 40 ms runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        Intent started;
        // Each activity the app started is built from its intent and pushed, becoming the new top
        // within this same step.
        while ((started = app.getNextStartedActivity()) != null) {
            // Implicit intents aimed at other apps carry no component; they are printed and
            // dropped instead of failing the test.
            if (started.getComponent() == null) {
                System.out.println("(the app asks another app for " + started + ")");
                continue;
            }
            try {
                // Loaded by the component's class name; a name with no class fails the test at
                // once.
                Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                start(Robolectric.buildActivity(cls, started));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Starts for services not created in the constructor are skipped; for the two known ones
        // the intent is delivered to the kept instance.
        while ((started = app.getNextStartedService()) != null) {
            ServiceController<? extends Service> c = services.get(started.getComponent().getClassName());
            // Robolectric records each bindService as a start too; the app's own starts carry extras.
            if (c != null && started.getExtras() != null) c.withIntent(started).startCommand(0, 1);
        }
        while (top() != null && top().isFinishing()) controllers.remove(activities.pop()).pause().stop().destroy();
        // After finished activities are popped and destroyed down to the first live one, this
        // short pause gives worker threads time to post their results.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // A final idle, without moving the clock, runs what those threads and the starts above
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown views of a showing dialog and of the top activity, topmost first. */
    public List<View> views() {
        List<View> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Collected parent first, activity before dialog, then reversed: dialog views come first,
        // and within a window children come before their parents, so find and texts meet the
        // topmost view first.
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        // getLatestDialog can return a dialog already dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        Collections.reverse(out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // A view that is not shown hides its whole subtree, so the walk stops there.
        if (!view.isShown()) return;
        out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static String idName(View view) {
        try {
            // Views with no id get an empty name; ids with no resource entry make the lookup
            // throw, and that is caught below as an empty name too.
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The visible texts, one line a view: its id name, then its text. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) sb.append("== ").append(top().getClass().getSimpleName()).append(": ").append(top().getTitle()).append('\n');
        List<View> views = views();
        // Reversed back to tree order, activity first, so the dump reads from the top of the
        // screen down.
        Collections.reverse(views);
        for (View v : views) {
            String id = idName(v);
            // Empty text views are left out, but edit fields stay so input boxes appear; views
            // with an id, no text and a click listener are listed as (button).
            if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText))
                sb.append(id.isEmpty() ? "" : "[" + id + "] ").append(((TextView) v).getText()).append('\n');
            else if (!id.isEmpty() && v.hasOnClickListeners()) sb.append("[").append(id).append("] (button)\n");
        }
        return sb.toString();
    }

    /** The topmost view with that id name or text, else the first whose text holds it. */
    public View find(String textOrId) {
        // First pass takes an exact id name or text equal ignoring case; since views() is topmost
        // first, a dialog's OK wins over a view behind the dialog.
        for (View v : views())
            if (textOrId.equals(idName(v)) || v instanceof TextView && textOrId.equalsIgnoreCase(((TextView) v).getText().toString()))
                return v;
        // Second pass, used only when nothing matched exactly, takes the first case-sensitive
        // substring match.
        for (View v : views())
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(textOrId)) return v;
        throw new AssertionError("No view '" + textOrId + "' on screen:\n" + screen());
    }

    /** Taps a view, or the nearest one around it that takes taps. */
    public void tap(String textOrId) {
        // From the matched view the walk climbs parents until one has a listener or is clickable;
        // tapping a row's host-name text, for example, reaches the row that listens.
        View v = find(textOrId);
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /**
     * Only sets the text, with no settle; the next tap's settle lets the app react.
     */
    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * settle lets the selection callback the adapter view posts run before the test goes on.
     */
    public void pick(String id, int position) {
        ((AdapterView<?>) find(id)).setSelection(position);
        settle(100);
    }

    /** Picks the entry with that text. */
    public void pick(String id, String text) {
        AdapterView<?> list = (AdapterView<?>) find(id);
        // Items are compared by String.valueOf, so string items or objects whose toString matches
        // work; the first match wins.
        for (int i = 0; i < list.getCount(); i++)
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                pick(id, i);
                return;
            }
        throw new AssertionError("No entry '" + text + "' in " + id);
    }

    /** The texts of the shown views with that id name, in screen order. */
    public List<String> texts(String id) {
        List<String> out = new ArrayList<>();
        for (View v : views())
            if (v instanceof TextView && id.equals(idName(v))) out.add(0, ((TextView) v).getText().toString());
        return out;
    }

    /** Taps the view with that id name in the list row that shows the text. */
    public void tapInRow(String text, String id) {
        View row = find(text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        settle(300);
    }

    /** How many threads run the code, a class or Class.method. */
    public static long running(String code) {
        // Counts threads whose current stack has any frame whose "Class.method" contains the text,
        // so a simple class name matches qualified frames, and each thread counts once however
        // many frames match.
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
                .anyMatch(f -> (f.getClassName() + "." + f.getMethodName()).contains(code))).count();
    }

    /** Destroys the shown screen's view and makes it again, as a fragment brought back from the back stack. */
    public void recreateView() {
        FragmentManager fm = ((FragmentActivity) top()).getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.nav_host_fragment_content_main);
        // Detach then attach with commitNow runs onDestroyView and onCreateView at once on the
        // same fragment instance, keeping its fields and view models.
        fm.beginTransaction().detach(shown).commitNow();
        fm.beginTransaction().attach(shown).commitNow();
        settle(300);
    }

    /** Pulls the shown list down to refresh it, as a swipe would. */
    public void swipeDown() {
        Deque<Fragment> fragments = new ArrayDeque<>(((FragmentActivity) top()).getSupportFragmentManager().getFragments());
        // Breadth-first over fragments and their children, since the list fragment sits inside the
        // nav host; the first visible one that implements OnRefreshListener gets onRefresh called
        // directly.
        for (Fragment f; (f = fragments.poll()) != null; fragments.addAll(f.getChildFragmentManager().getFragments()))
            if (f instanceof SwipeRefreshLayout.OnRefreshListener && f.isVisible()) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                settle(300);
                return;
            }
        throw new AssertionError("No list to refresh on screen:\n" + screen());
    }

    /** Makes the billing stand-in report a subscription of that plan with a new purchase token; null clears it. */
    public static void subscribe(String productId) throws JSONException {
        // Static, so it holds for every later host in the JVM until cleared, which is why the
        // tests clear it in @After.
        if (productId == null) BillingClient.setPurchasesForTest();
        else BillingClient.setPurchasesForTest(new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + UUID.randomUUID() + "\"}", "sig"));
    }

    /** Chooses a drawer item, or else an options menu item, by its id name. */
    public void menu(String id) {
        Activity a = top();
        int resId = a.getResources().getIdentifier(id, "id", a.getPackageName());
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The id name is resolved at run time; a drawer item is performed through the drawer's
        // menu, anything else, such as action_filter, goes to the activity as an options item.
        if (nav != null && nav.getMenu().findItem(resId) != null) nav.getMenu().performIdentifierAction(resId, 0);
        else shadowOf(a).clickMenuItem(resId);
        settle(500);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog takes back first and is canceled as the back key would; only without
        // one does the top activity handle it.
        if (dialog != null && dialog.isShowing()) dialog.cancel();
        else top().onBackPressed();
        settle(300);
    }
}
