/*
 * Runs the app's network screens under Robolectric against an in-process SlotsServer, whose
 * players map lets a test seed tokens and read back what the app sent. Tests wait on the main
 * looper with TestSupport.waitFor while the app's requests run on other threads. tearDown stops
 * any server a test started, so the next test can bind its port again.
 */
package cas.capitan.slots;

import static cas.capitan.slots.TestSupport.freshStart;
import static cas.capitan.slots.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import cas.capitan.slots.dialogs.RateDialog;
import cas.capitan.slots.prefs.UserPrefs;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import slotsserver.SlotsServer;

/** Registration, the rating page, the rate dialog, the name and the balance against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private App app;
    /**
     * JUnit makes a new instance for each test, so this starts as null and tearDown stops only a
     * server this test started.
     */
    private SlotsServer server;

    @Before
    public void setUp() throws Exception {
        app = freshStart();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The README's start: the launcher from the manifest retries while registration fails, then registers. */
    @Test
    public void registersOnceTheServerIsUp() throws Exception {
        // The SIM country is set in lower case. The server keeps the form as sent, so the RU
        // checked below shows that the app upper-cases it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ru");
        // While this is false the server answers every registration with 503 and no token.
        SlotsServer.registrationOpen = false;
        server = new SlotsServer();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest's launch intent rather than named,
        // and it must be a SplashScreenActivity.
        SplashScreenActivity splash = (SplashScreenActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(SplashScreenActivity.class), launch).setup().get();
        View noConnection = splash.findViewById(R.id.no_conection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        server.stop();
        // Hiding the view and waiting for it to reappear shows that the splash retries, this time
        // with no server listening at all.
        noConnection.setVisibility(View.GONE);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        SlotsServer.registrationOpen = true;
        server = new SlotsServer();
        waitFor(splash::isFinishing);
        String token = UserPrefs.getInstance().getToken();
        // The server stores the registration form under the new token, so its country field is
        // what the app sent.
        assertEquals("RU", server.players.get(token).registration.get("country"));
        assertEquals(OnlineRatingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        System.out.println("Registered as " + token + "; the rating screen opens.");
    }

    /** The page for the stored token, and its game link opens GameActivity in a new cleared task. */
    @Test
    public void ratingPageOpensTheGameFromItsLink() throws Exception {
        server = new SlotsServer();
        // Seeds a known token; an empty registration map is enough for requests keyed by token.
        server.players.put("T", new SlotsServer.Player(Collections.emptyMap()));
        UserPrefs.getInstance().setToken("T");
        OnlineRatingActivity rating = Robolectric.setupActivity(OnlineRatingActivity.class);
        WebView webView = rating.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://slots-server.example/fornext?token=T", url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes());
        }
        Matcher link = Pattern.compile("href=\"(cas\\.capitan\\.slots[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        // The proxy answers every method with the link's Uri, so it stands only for getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(link.group(1)));

        // true means the WebViewClient handled the link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        Intent game = shadowOf(rating).getNextStartedActivity();
        // Exactly these two flags, so the game starts a new task and clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());
        assertEquals(GameActivity.class.getName(),
                app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(rating.isFinishing());
    }

    /** Back on the rating page: page history first, then the task moves back when alone, else the screen closes. */
    @Test
    public void backGoesThroughHistoryThenTask() throws Exception {
        UserPrefs.getInstance().setToken("T");
        OnlineRatingActivity rating = Robolectric.setupActivity(OnlineRatingActivity.class);
        WebView webView = rating.findViewById(R.id.webView);
        // One task of one activity with the rating screen on top; the shadow ActivityManager
        // reports this list as the running tasks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = new ComponentName(app, OnlineRatingActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // While the WebView can go back, back only steps through its history.
        shadowOf(webView).setCanGoBack(true);
        rating.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With no history and only one activity in the task, the task moves back and the screen
        // stays open.
        shadowOf(webView).setCanGoBack(false);
        rating.onBackPressed();
        assertTrue(shadowOf(rating).isTaskMovedToBack());
        assertFalse(rating.isFinishing());

        task.numActivities = 2;
        rating.onBackPressed();
        assertTrue(rating.isFinishing());
    }

    /** The second opening of the rating screen asks to rate; rating opens the store page. */
    @Test
    public void secondOpeningAsksToRate() throws Exception {
        UserPrefs.getInstance().setToken("T");
        // The count is 1 after freshStart, and the first opening shows no rate dialog.
        assertNull(Robolectric.setupActivity(OnlineRatingActivity.class).getFragmentManager().findFragmentByTag("rate"));
        OnlineRatingActivity second = Robolectric.setupActivity(OnlineRatingActivity.class);
        RateDialog dialog = (RateDialog) second.getFragmentManager().findFragmentByTag("rate");
        // Rate starts the store page for the package id and then dismisses the dialog.
        dialog.getView().findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=cas.capitan.slots"),
                shadowOf(second).getNextStartedActivity().getData());
        second.getFragmentManager().executePendingTransactions();
        assertNull(second.getFragmentManager().findFragmentByTag("rate"));
        // Each opening raised the count by one: 1 + 2 = 3.
        assertEquals(3, UserPrefs.getInstance().getCount());
    }

    /** The typed name ("User" when empty) and, on leaving the game, the balance reach the server. */
    @Test
    public void nameAndBalanceReachTheServer() throws Exception {
        server = new SlotsServer();
        SlotsServer.Player player = new SlotsServer.Player(Collections.emptyMap());
        server.players.put("T", player);
        UserPrefs.getInstance().setToken("T");
        for (String typed : new String[] {"Ann", ""}) {
            // The name is cleared so the game screen asks for it in its "name" dialog, which
            // cannot be cancelled.
            UserPrefs.getInstance().setName(null);
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            DialogFragment dialog = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("name");
            assertFalse(dialog.isCancelable());
            ((EditText) dialog.getView().findViewById(R.id.etName)).setText(typed);
            dialog.getView().findViewById(R.id.ok).performClick();
            String expected = typed.isEmpty() ? "User" : typed;
            waitFor(() -> expected.equals(player.name));
            UserPrefs.getInstance().setBalance(4321);
            // Tearing the screen down is what sends the stored balance as win.
            game.pause().stop().destroy();
            waitFor(() -> player.win == 4321);
            // Reset so that the second round's wait is not met by the first round's value.
            player.win = 0;
        }
    }
}
