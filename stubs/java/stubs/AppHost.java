package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.service.ObservableHub;
import com.galdetia.doraemon.service.api.ApiClient;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Host stand-in and start command. It starts the app the way its host does: MainActivity under
 * Robolectric, with the club server stand-in (ClubServer) running on this machine and
 * AppConfig.baseUrl pointed at it; it lets the main looper run until the screen settles and prints
 * what the screen shows. `mvn test` leaves this class out; run it with
 *
 *   mvn test -Dtest=AppHost -Dpage=PAGE -Dextras=KEY=VALUE,KEY=VALUE
 *
 * -Dpage: about (default), checkout, booking or qrcode.
 * -Dextras: the page's arguments, comma separated. A value true/false is a boolean, a whole number
 * an int, [a;b;c] a list of strings ([] an empty one), 'text' in single quotes a string even when
 * it looks like one of these; anything else is a string.
 * Example: mvn test -Dtest=AppHost -Dpage=qrcode -Dextras=QRControlFragment=true,DATA_ID=T1
 *
 * The static helpers serve every test: launch() starts a page, settle() runs the main looper until
 * no HTTP call is in flight, screen() lists the visible texts and controls, one per line, onAbout()
 * tells whether the app is open on About, rotate() re-creates the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        Bundle extras = new Bundle();
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                put(extras, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        String page = System.getProperty("page", "about");
        MainActivity activity = launch(page, extras);
        System.out.println("===== screen: " + page + " " + extras + " (server " + AppConfig.baseUrl + ")\n"
                + screen(activity) + "===== end of screen");
    }

    private static void put(Bundle extras, String key, String value) {
        if (value.equals("true") || value.equals("false")) {
            extras.putBoolean(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d{1,9}")) {
            extras.putInt(key, Integer.parseInt(value));
        } else if (value.startsWith("[") && value.endsWith("]")) {
            String items = value.substring(1, value.length() - 1);
            extras.putStringArrayList(key, items.isEmpty() ? new ArrayList<String>()
                    : new ArrayList<>(Arrays.asList(items.split(";"))));
        } else if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
            extras.putString(key, value.substring(1, value.length() - 1));
        } else {
            extras.putString(key, value);
        }
    }

    /**
     * Starts MainActivity on a fresh copy of the server's seed data with extra PAGE = page (left
     * out when null) and the given extras, and returns it once settled.
     */
    public static MainActivity launch(String page, Bundle extras) {
        ClubServer.get().reset();
        // pages of an earlier launch that never paused would still reload on a status-500 event
        ObservableHub.getInstance().deleteObservers();
        AppConfig.baseUrl = ClubServer.get().url();
        AppConfig.ecUrl = AppConfig.baseUrl + "/ec";
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (page != null) {
            intent.putExtra("PAGE", page);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Rotates the screen: the activity is re-created with its pages. Returns the new one once settled. */
    public static MainActivity rotate(MainActivity activity) {
        // recreate() re-creates the activity with the same configuration, so unlike a real
        // rotation the orientation and screen size the pages see stay the same.
        activity.recreate();
        settle();
        return (MainActivity) MainActivity.context;
    }

    /** Whether the activity is open with About, its first page, on top: where leaving a page returns. */
    public static boolean onAbout(MainActivity activity) {
        return !activity.isFinishing() && activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_container) instanceof AboutFragment;
    }

    /**
     * Runs the main looper until no HTTP call is in flight and nothing is due on it; gives up after
     * about 10 s.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int running = ApiClient.retrofit == null ? 0
                    : ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().runningCallsCount();
            if (running == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The visible texts and controls of the activity, then of each shown dialog, in order: plain
     * text as is, [button], [x]/[ ] check box, {edit text}, (image id), (loading), (web page url).
     */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("--- dialog ---\n");
                describe(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static String name(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence description = view.getContentDescription();
        if (view instanceof EditText) {
            out.append('{').append(((EditText) view).getText().length() > 0
                    ? ((EditText) view).getText() : ((EditText) view).getHint()).append("}\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(text).append('\n');
            } else if (view instanceof Button) {
                out.append('[').append(text).append(view.isEnabled() ? "]\n" : "] (disabled)\n");
            } else {
                out.append(text).append('\n');
            }
        } else if (view instanceof ImageView && view.isClickable()) {
            out.append('[').append(description != null ? description : name(view))
                    .append(view.isEnabled() ? "]\n" : "] (disabled)\n");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("(image ").append(name(view)).append(")\n");
        } else if (view instanceof ProgressBar) {
            out.append("(loading)\n");
        } else if (view instanceof WebView) {
            out.append("(web page ").append(((WebView) view).getUrl()).append(")\n");
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // pages of a pager (or items of a row) scrolled out to the side are not on screen
                if (group.getWidth() == 0 || child.getWidth() == 0 || (child.getRight() > group.getScrollX()
                        && child.getLeft() < group.getScrollX() + group.getWidth())) {
                    describe(child, out);
                }
            }
        }
    }
}
