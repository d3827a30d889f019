package com.welrotia.android.settings;

import static com.welrotia.android.api.ApiStandIn.await;
import static com.welrotia.android.settings.Stand.current;
import static com.welrotia.android.settings.Stand.settle;
import static com.welrotia.android.settings.Stand.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ListView;

import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiStandIn;
import com.welrotia.android.WebViewActivity;
import com.welrotia.android.connectivity.ConnectivityTroubleshootActivity;
import com.welrotia.android.connectivity.ConnectivityTroubleshootFragment;
import com.welrotia.android.setting.ContactSupportFragment;
import com.welrotia.android.subscription.MobileSubscriptionActivity;
import com.welrotia.android.wwn.ConnectWithNestActivity;
import com.welrotia.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
/**
 * The WebView flows (connect with Nest, cloud recording plans) and connectivity troubleshooting
 * with its learn-more page. A WebView loads nothing here, so the tests hand the app's WebView
 * clients the URLs the stand-in's pages lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WebFlowsTest {
    /**
     * Each test sets up its accounts, cameras and payments on api.server before the app starts,
     * and its URLs come from api.server.baseUrl().
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();


    private static WebView webView(Activity activity) {
        // All three web activities here keep their WebView under this same id.
        return (WebView) activity.findViewById(R.id.webview);
    }

    /** What the page's link does in a real WebView: the client sees the navigation first. */
    private static void navigate(WebView view, String url) {
        // The client is called directly and its return value is ignored; what it does, such as
        // finishing the activity, shows once settle has run the posted work.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        settle();
    }

    /** Loads a page of the stand-in with the app's cookies, as the WebView would; answers where it ended after redirects. */
    private static String load(String url, StringBuilder body) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException for an error status, so a page that fails aborts the
        // test.
        try (InputStream in = page.getInputStream()) {
            body.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // HttpURLConnection follows redirects within the same protocol by default, so after the
        // read getURL is the address the chain ended at.
        return page.getURL().toString();
    }

    /** The address of the page's link with this text. */
    private static String link(String url, String text) throws IOException {
        StringBuilder body = new StringBuilder();
        String at = load(url, body);
        // The text goes into the regex unquoted, so it must hold no regex metacharacters. The
        // pattern matches only an a tag whose sole attribute is href, and the first such link
        // wins.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(body);
        assertTrue(text + " on " + at, link.find());
        // A relative href resolves against the address the page ended at, not the one asked for:
        // "/settings" found at base + "/app/wwn/connect" becomes base + "/settings".
        return new URL(new URL(at), link.group(1)).toString();
    }

    @Test
    public void connectWithNestFinishesAtSettingsAndTheDrawerItemGoes() throws IOException {
        StubServer.Account account = Stand.login(api.server, "connect@settings.test");
        String base = api.server.baseUrl();
        MainActivity main = Stand.startApp();
        // The Nest drawer item may appear only after start, so the test waits for it before
        // tapping.
        await(() -> Stand.hasDrawerItem(main, R.string.wwn));

        Stand.openDrawerItem(main, R.string.wwn);
        // The drawer tap started the activity for a result; the recorded intent is kept so the
        // result can be fed back to MainActivity later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConnectWithNestActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the activity is built by hand from
        // the recorded intent.
        ConnectWithNestActivity connect = Robolectric.buildActivity(ConnectWithNestActivity.class, started.intent).setup().get();
        WebView view = webView(connect);
        assertEquals(base + "/app/wwn/connect", shadowOf(view).getLastLoadedUrl());

        // Only the stand-in's own host gets the server credentials; another host's challenge is cancelled.
        StringBuilder answers = new StringBuilder();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.append("proceed;");
            }

            @Override
            public void cancel() {
                answers.append("cancel;");
            }
        };
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "elsewhere.test", "realm");
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, new URL(base).getHost(), "realm");
        // The same handler served both challenges, so the buffer holds the two answers in the
        // order the challenges came.
        assertEquals("cancel;proceed;", answers.toString());

        // The WebView renders nothing, so the Accept address is read from the page over HTTP.
        String accept = link(base + "/app/wwn/connect", "Accept");
        navigate(view, accept);
        // The navigation to the Accept address alone does not finish the activity.
        assertFalse(connect.isFinishing());
        // The stand-in's connect page links the account, then leads to /settings.
        navigate(view, load(accept, new StringBuilder()));
        assertTrue(connect.isFinishing());
        assertFalse(account.nestToken.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());

        // Feeds the OK result back to MainActivity as the system would, which should remove the
        // drawer item; the removal is awaited.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> !Stand.hasDrawerItem(main, R.string.wwn));
    }

    @Test
    public void cloudRecordingPlansReturnWhetherAPlanWasBought() throws IOException {
        Stand.login(api.server, "plans@settings.test");
        String base = api.server.baseUrl();
        // No recording hours: the camera settings offer cloud recording.
        api.server.addCamera("plans@settings.test", "plans-cam", "Shed").set("hours_of_recording_max", 0.0);
        MainActivity main = Stand.startApp();
        Stand.openPlayback(main, "Shed");
        Stand.openCameraSettings(main);
        tapRow(main, R.string.cloud_recording);
        // The cloud recording row starts the plans screen with a plain start, so the intent is
        // taken from the queue of started activities.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("plans-cam", intent.getStringExtra("uuid"));

        MobileSubscriptionActivity plans = Robolectric.buildActivity(MobileSubscriptionActivity.class, intent).setup().get();
        WebView view = webView(plans);
        // The loaded address carries "#?step=0", while link fetches the page without it, since the
        // fragment after # is never sent over HTTP.
        assertEquals(base + "/mobile/us/plans/select/plans-cam#?step=0", shadowOf(view).getLastLoadedUrl());
        // Only the test pays: the plan page's Buy then leads to the receipt.
        api.server.payCloudRecording("plans-cam");
        String buy = link(base + "/mobile/us/plans/select/plans-cam", "Buy");
        String receipt = load(buy, new StringBuilder());
        assertEquals(base + "/mobile/us/plans/receipt", receipt);
        navigate(view, receipt);
        // Reaching the receipt does not finish the screen; only the Back to the app link does.
        assertFalse(plans.isFinishing());
        navigate(view, link(receipt, "Back to the app"));
        assertTrue(plans.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        assertTrue(shadowOf(plans).getResultIntent().getBooleanExtra("purchased", false));

        // Leaving before any purchase still answers OK, with purchased false.
        MobileSubscriptionActivity early = Robolectric.buildActivity(MobileSubscriptionActivity.class, intent).setup().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(early).getResultCode());
        assertFalse(shadowOf(early).getResultIntent().getBooleanExtra("purchased", true));
        // Unpaid, Buy stays on its page.
        assertEquals(buy, load(buy, new StringBuilder()));
    }

    @Test
    public void troubleshootingOpensLearnMoreAndContactSupport() {
        Stand.login(api.server, "signal@settings.test");
        StubServer.Cam cam = api.server.addCamera("signal@settings.test", "signal-cam", "Attic");
        // This connectivity state is what makes the playback screen show the banner, which is
        // awaited before the click.
        cam.connectivity = "BadSignal";
        MainActivity main = Stand.startApp();
        Stand.openPlayback(main, "Attic");
        View banner = current(main).getView().findViewById(R.id.txt_connectivity_description);
        await(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        settle();
        ConnectivityTroubleshootFragment troubleshoot = (ConnectivityTroubleshootFragment) current(main);
        ListView tips = (ListView) troubleshoot.getView().findViewById(R.id.list_troubleshoot);
        // getChildCount counts only laid-out rows; the h1000dp screen height set on the class
        // keeps all four on screen.
        assertEquals(4, tips.getChildCount());

        // Learn more on the first tip (bad signal first) opens the page in the app's web screen.
        tips.getChildAt(0).findViewById(R.id.description).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The learn-more address comes from a string resource and travels in the intent's url
        // extra; the web screen must load that exact address.
        assertEquals(main.getString(R.string.connectivity_troubleshoot_learn_more_bad_signal), page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals(main.getString(R.string.troubleshoot_signal), web.getTitle().toString());

        // Child 3 is the fourth tip, whose button leads to contact support inside MainActivity's
        // current fragment.
        tips.getChildAt(3).findViewById(R.id.list_btn).performClick();
        settle();
        ContactSupportFragment support = (ContactSupportFragment) current(main);
        support.getView().findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.connectivity_support_email_address), mail.getData().getSchemeSpecificPart());
        // The mail body must name the camera's uuid and its connectivity state, so support can
        // tell which camera and what problem.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("signal-cam"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("BadSignal"));

        // The standalone troubleshooting screen opens contact support in its own container.
        Intent extras = new Intent(main, ConnectivityTroubleshootActivity.class).putExtras(troubleshoot.getArguments());
        FragmentActivity alone = Robolectric.buildActivity(ConnectivityTroubleshootActivity.class, extras).setup().get();
        settle();
        ListView aloneTips = (ListView) alone.findViewById(R.id.list_troubleshoot);
        aloneTips.getChildAt(3).findViewById(R.id.list_btn).performClick();
        settle();
        // In the standalone screen, contact support is found by its container id rather than by
        // the current_fragment tag.
        assertTrue(alone.getSupportFragmentManager().findFragmentById(R.id.connectivity_troubleshoot_activity_container)
                instanceof ContactSupportFragment);
    }
}
