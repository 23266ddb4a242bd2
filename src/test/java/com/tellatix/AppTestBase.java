package com.tellatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/backend), which the
 * JVM reaches as http://app.example/ through the hosts file that the pom sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while every test gets its own
     * external storage folder: forget the last test's roots. Glide too is built again for each
     * test's application.
     */
    @org.junit.Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        com.tellatix.Utils.GlideApp.tearDown();
    }

    /** Lets the requests that a test leaves running answer in that test, not after the next one has torn Glide down. */
    @org.junit.After
    public void finishRequests() {
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) com.tellatix.Retrofit.ApiClient.getClient().callFactory()).dispatcher();
        do {
            waitFor(() -> dispatcher.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    /** Runs the main looper until the condition holds: the backend answers on OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** The activity that the given one started last, waiting for it (after a backend answer). */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Stores a signed-in user with that id and city (as login does) and selects the city. */
    protected static void signIn(int userId, int cityId) {
        com.tellatix.Utils.PreferenceHelper preferences = com.tellatix.Utils.PreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        preferences.putUserID(userId);
        preferences.putUserInfo(new com.google.gson.Gson().fromJson("{\"id\":" + userId + ",\"city_id\":" + cityId + "}", com.tellatix.Model.UserInfo.class));
        com.tellatix.Utils.AppConst.selectedCityID = cityId;
    }

    /** The view of a list's row, after laying the list out so that the row can be read and clicked. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(6000, exactly));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView (or EditText) with that id inside the view. */
    protected static String textOf(android.view.View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** Grants the storage permissions that BaseActivity.downloadPDF asks for. */
    protected static void grantStorage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The bytes that the backend serves at that URL. */
    protected static byte[] fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Waits for the viewer that the activity starts on a download (BaseActivity.openFile) and
     * checks its FileProvider Uri and type, and that the file it names holds the bytes of url.
     */
    protected static void assertOpened(Activity activity, String fileName, String type, String url) throws java.io.IOException {
        Intent view = waitForStarted(activity);
        org.junit.Assert.assertEquals(Intent.ACTION_VIEW, view.getAction());
        org.junit.Assert.assertEquals(type, view.getType());
        org.junit.Assert.assertEquals("com.tellatix.provider", view.getData().getAuthority());
        org.junit.Assert.assertEquals(fileName, view.getData().getLastPathSegment());
        java.io.File file = new java.io.File(com.tellatix.Utils.FileUtils.getAppPath(activity), fileName);
        org.junit.Assert.assertArrayEquals(fetch(url), java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /** Waits (letting snackbar animations run) until the screen's latest snackbar shows that text. */
    protected static void waitForSnackbar(Activity activity, String expected) {
        String[] shown = new String[1];
        try {
            waitFor(() -> {
                idleFor(50);
                android.view.ViewGroup layout = activity.findViewById(R.id.coordinatorLayout);
                for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                    android.widget.TextView text = layout.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
                    if (text != null) {
                        return expected.equals(shown[0] = text.getText().toString());
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("snackbar expected <" + expected + "> but was <" + shown[0] + ">");
        }
    }

    /** Waits until the latest toast shows that text. */
    protected static void waitForToast(String expected) {
        try {
            waitFor(() -> expected.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast expected <" + expected + "> but was <" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ">");
        }
    }

    /** Requests to the backend's host on a port where nothing listens: they fail. */
    protected static final String UNREACHABLE = "http://app.example:1/api/";
    /** Requests that the backend answers with 404 and no JSON body. */
    protected static final String NOT_FOUND = "http://app.example/none/";

    /** Sends the screen's later requests to that base URL. */
    protected static void requestsTo(BaseActivity screen, String baseUrl) {
        screen.apiInterface = com.tellatix.Retrofit.ApiClient.getClient().newBuilder().baseUrl(baseUrl).build()
                .create(com.tellatix.Retrofit.ApiInterface.class);
    }

    /** A user's pull on the list: the spinner shows and the screen's refresh listener runs. */
    protected static void pull(android.support.v4.widget.SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Turns every network that AppUtils.isNetworkAvailable reads on or off. */
    protected static void setOnline(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Answers the screen's camera and storage request (code 1001) with those results and returns
     * the message of the dialog shown last.
     */
    protected static String answerPermissions(Activity screen, int camera, int storage) {
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        screen.onRequestPermissionsResult(1001, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{camera, storage});
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return shown == null || shown == before ? null : String.valueOf(shadowOf(shown).getMessage());
    }

    /** What the app handed to Glide for that image view (Glide 4.8 keeps the request as the view's tag), once loaded. */
    protected static Object glideModel(android.view.View view) throws ReflectiveOperationException {
        waitFor(() -> view.getTag() instanceof com.bumptech.glide.request.Request && ((com.bumptech.glide.request.Request) view.getTag()).isComplete());
        java.lang.reflect.Field model = com.bumptech.glide.request.SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }
}
