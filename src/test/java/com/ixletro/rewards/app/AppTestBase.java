/*
 * Shared setup and helpers for Robolectric tests that drive real activities against a local HTTP
 * stub. freshApp runs before every test: it starts the single ApiServer if needed, points
 * ApiClient at it through a system property, and uses reflection to reset the singletons and
 * static flags that would otherwise carry one test's state into the next. A test can swap in a
 * server that uses a modified copy of the shipped data, or one that gives the same fixed reply to
 * every call; endBackgroundWork drains AsyncTask work and stops those servers. The other helpers
 * start activities the way the system does, wait on the main looper with a timeout, and find rows,
 * dialogs and texts on screen.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.OffersManager;
import com.ixletro.rewards.app.network.ApiClient;
import com.ixletro.rewards.stub.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would, against one stub API server for the whole run, with the app's
 * process-wide singletons made new before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ApiServer server;

    Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the first test in the JVM creates the server; later tests reuse the same instance
        // and whatever state it holds.
        if (server == null) {
            // -Drewards.api.data=FILE gives the stub server another data file
            server = new ApiServer(0, System.getProperty("rewards.api.data")).start();
        }
        // Set again for every test because the swap helpers change it; clearing instance drops any
        // client built for an earlier address.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        setStatic(ApiClient.class, "instance", null);
        // Receivers of earlier tests' activities go with the old instance
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // The account holder is first reached through the normal path, then its instance is
        // replaced with a new Account built through the declared constructor.
        Account.getInstance(app);
        // construct uses the first declared constructor, and with no arguments that constructor
        // must take none.
        setStatic(Class.forName("com.ixletro.rewards.app.Account$AccountHolder"), "instance", construct(Account.class));
        // appContext is set before the database holder gets a new instance built with the
        // application.
        setStatic(OwnOffersDatabase.class, "appContext", app);
        setStatic(Class.forName("com.ixletro.rewards.app.OwnOffersDatabase$OwnOffersDatabaseHolder"), "instance",
                construct(OwnOffersDatabase.class, app));
        // Clears the manager left by earlier tests; each name plus the Enabled suffix names one
        // static boolean field, and all of them are set true.
        setStatic(OffersManager.class, "instance", null);
        for (String flag : new String[]{"fyber", "trialPay", "aarki", "supersonic", "persona", "tokenAds", "adColony", "vungle", "ourSponsor"}) {
            setStatic(OffersManager.class, flag + "Enabled", true);
        }
        // DialogFactory's bookkeeping is static, so it is cleared here together with the statics
        // of the main and own offers screens.
        DialogFactory.noInternetShown = false;
        ((List<?>) getStatic(DialogFactory.class, "dialogs")).clear();
        MainActivity.foregroundActivity = null;
        MainActivity.isResumed = false;
        setStatic(OwnOffersActivity.class, "instance", null);
        setStatic(OwnOffersActivity.class, "isResumed", false);
        setStatic(OwnOffersActivity.class, "refreshHandler", null);
        // A new random token for each test, so sign-ins in different tests present different
        // Facebook tokens.
        Session.accessToken = "facebook-" + UUID.randomUUID();
        // Makes the profile held in Request.ME report a verified user.
        Request.ME.put("verified", Boolean.TRUE);
    }

    /**
     * Edits the parsed data in place before useServer writes it out.
     */
    interface DataChange {
        void apply(JSONObject data) throws Exception;
    }

    /**
     * JUnit builds a new test instance for each test, so these fields start null and hold only the
     * servers this test started.
     */
    private ApiServer ownServer;
    private HttpServer fixedServer;

    /** Lets the test's tasks end first, so that none of them reaches the next test's account. */
    @After
    public void endBackgroundWork() {
        // AsyncTask's shared pool; when the active count is zero and the queue is empty, no task
        // is running or waiting.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // waitFor also idles the main looper, so onPostExecute steps queued by finishing tasks run
        // before the check passes.
        waitFor("background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        if (ownServer != null) {
            ownServer.stop();
        }
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Points the app at a server that answers every call with this HTTP code and body. */
    void replyEverywhere(int code, String body) throws Exception {
        // Port 0 on loopback picks a free port; the chosen port is read back below to build the
        // base URL.
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so every API call gets the same code and body.
        fixedServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The byte length is sent as the content length; an empty body gives 0, which the JDK
            // server sends as chunked.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixedServer.start();
        // The trailing slash lets post append a call name straight onto the base URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/");
        setStatic(ApiClient.class, "instance", null);
    }

    /** Points the app at a new stub server whose data file is the shipped one with these changes. */
    ApiServer useServer(DataChange changes) throws Exception {
        JSONObject data;
        // Starts from the shipped data on the classpath, so each call applies its changes to a
        // clean copy.
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-server.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        changes.apply(data);
        // A temporary file because the server takes a file path; deleteOnExit removes it when the
        // JVM ends.
        File file = File.createTempFile("api-server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ownServer = new ApiServer(0, file.getPath()).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, ownServer.url());
        setStatic(ApiClient.class, "instance", null);
        return ownServer;
    }

    /** Posts a form straight to the server the app uses, as another device would. */
    static JSONObject post(String call, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // pairs alternate name and value, and only values are encoded: ("a", "1", "b", "x y")
        // gives a=1&b=x+y. An odd count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // Reads the current base URL, so after a server swap the request reaches the swapped-in
        // server.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ApiClient.BASE_URL_PROPERTY) + call).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws for error status codes, so a failing call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers another account and returns its settings, with its id and verifying_code added. */
    static JSONObject otherAccount() throws Exception {
        // The same two calls another device would make: registration returns the id and
        // verifying_code, and get_settings needs both.
        JSONObject ids = post("joy_register", "type", "1", "social_access_token", UUID.randomUUID().toString()).getJSONObject("data");
        JSONObject settings = post("get_settings", "id", ids.getString("id"), "verifying_code", ids.getString("verifying_code")).getJSONObject("data");
        // put adds both values to the settings object and returns that same object.
        return settings.put("id", ids.getString("id")).put("verifying_code", ids.getString("verifying_code"));
    }

    /** What the signed-in account holds on the server. */
    JSONObject serverSettings() throws Exception {
        Account account = Account.getInstance(app);
        // Uses the signed-in Account's credentials, so it needs a completed registration to have
        // set them.
        return post("get_settings", "id", account.getAccountId(), "verifying_code", account.getVerifyingCode()).getJSONObject("data");
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object field(Object owner, String name) throws Exception {
        // Looks on the owner's runtime class, so a field declared on a superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static <T> T construct(Class<T> type, Object... args) throws Exception {
        // Uses whichever constructor comes first, so the classes passed here should have one
        // constructor, and args must match it in count and type.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return type.cast(constructor.newInstance(args));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Deadline 15 seconds from now; each round idles the main looper, checks the condition,
        // then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets main-thread callbacks posted by background work run, which any
            // condition on UI state depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait quietly.
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's launcher intent, as the home screen sends it. */
    Intent launcherIntent() {
        // Resolves the manifest's launcher activity; null when none is declared.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity that an intent names, as Android does: finish() in onCreate ends it there. */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // create alone runs onCreate; an activity that finished there gets no start, resume or
        // visible call, as on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            // visible attaches the window, so views report isShown as true.
            controller.start().postCreate(null).resume().visible();
        }
        return controller;
    }

    <T extends Activity> T start(Intent intent) throws Exception {
        return this.<T>launch(intent).get();
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so the next call returns the one started
        // after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started by " + activity, intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network info; offline installs null, which isOnline
        // reads as no network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Launch, sign in with Facebook and reach the synced main screen with a new account. */
    MainActivity signIn() throws Exception {
        // Marks the app as launched before, so the launcher screen goes on to LoginActivity, as
        // the next step asserts.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
        Activity first = start(launcherIntent());
        LoginActivity login = start(nextStarted(first, LoginActivity.class));
        login.findViewById(R.id.facebook_login).performClick();
        // peek leaves the intent in place for nextStarted to consume.
        waitFor("registration", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = start(nextStarted(login, MainActivity.class));
        // The daily bonus dialog marks the synced main screen; its text is the string resource
        // with xxx replaced by 20.
        waitForDialog(app.getString(R.string.daily_bonus).replace("xxx", "20"));
        return main;
    }

    /** The row whose tag is the given offer or reward type, in the first container that has it. */
    static View row(Activity activity, Object tag, int... containers) {
        // Containers are searched in the given order; the first match wins, and null means no row
        // has the tag.
        for (int container : containers) {
            ViewGroup rows = (ViewGroup) activity.findViewById(container);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Calling equals on the given tag lets a row's tag be null without throwing.
                if (tag.equals(rows.getChildAt(i).getTag())) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean latestDialogShowing() {
        // False before any dialog has been shown.
        return latestDialog() != null && latestDialog().isShowing();
    }

    /** Waits until a showing dialog has the message, and returns the newest such. */
    static Dialog waitForDialog(String message) {
        return waitForDialog(null, message);
    }

    /** The same, among one activity's dialogs when an owner is given: earlier screens still hear broadcasts. */
    static Dialog waitForDialog(Activity owner, String message) {
        waitFor("dialog '" + message + "'", () -> showingDialog(owner, message) != null);
        return showingDialog(owner, message);
    }

    static Dialog showingDialog(Activity owner, String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest, so the latest matching dialog is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // Only dialogs with a notice_message view qualify; the owner check unwraps the
            // dialog's themed context to reach its activity.
            if (dialog.isShowing() && dialog.findViewById(R.id.notice_message) != null
                    && (owner == null || ((ContextWrapper) dialog.getContext()).getBaseContext() == owner)
                    && message.equals(dialogText(dialog, R.id.notice_message))) {
                return dialog;
            }
        }
        return null;
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Fails the test when the control is hidden, because a user could not press it.
        assertTrue(view.isShown());
        view.performClick();
        // Idles the main looper so that work posted by the click has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
