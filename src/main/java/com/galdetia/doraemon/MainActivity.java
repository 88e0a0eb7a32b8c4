/*
 * Hosts the app's pages as fragments in one container and gives them shared services. onCreate
 * sets up the image pipeline and binds the toolbar. It then puts About at the root of the fragment
 * back stack and stacks any page named by the launch intent over it. Pages call back through the
 * public methods to open other pages, a web dialog, the settings screen or the loading overlay.
 * Calendar permission results reach EventManager either at once or after the system permission
 * dialog.
 */
package com.galdetia.doraemon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course.cancel.CourseCancelFragment;
import com.galdetia.doraemon.course.cancel.CoursePayFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.fragment.course.qrcode.QrControlFragment;
import com.galdetia.doraemon.fragment.web.WebFragment;
import com.galdetia.doraemon.manager.event.EventManager;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * Hosts one page at a time in layout_container under a toolbar of menu, back and action buttons.
 * About is always the first page. When the intent's extra PAGE names another page, it opens over
 * About with the other extras as its arguments. Pages opened later are stacked, and back pops them
 * until About leaves the app.
 */
public class MainActivity extends AppCompatActivity {
    // Page names openPage knows, in the order of R.array.main_pages. Any other name opens "about".
    private static final String[] PAGES = {"about", "checkout", "booking", "qrcode"};

    /**
     * Set to the newest MainActivity in onCreate and never cleared, so it points at the last
     * created instance.
     */
    public static Context context;

    // view
    public View menuButton, backButton, actionButton;
    /**
     * Shown and hidden only through showLoading and hideLoading.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Java-only pipeline: no native code is loaded. Set up before any SimpleDraweeView is inflated.
        if (!Fresco.hasBeenInitialized()) {
            // Reached only on the first onCreate in a process; a recreated activity finds the
            // pipeline already set up and skips this block.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true)
                    .build();
            Fresco.initialize(getApplicationContext(), config, null, false);
        }
        // super.onCreate comes after the pipeline setup because fragments restored after
        // recreation are rebuilt inside it.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);

        menuButton = findViewById(R.id.btn_menu);
        backButton = findViewById(R.id.btn_back);
        actionButton = findViewById(R.id.btn_action);
        loadingView = findViewById(R.id.layout_loading);
        setToolbarListeners();
        // Pages set these listeners when attached, and a page popped off the stack would leave its
        // own behind, so the stack's every change puts these back.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setToolbarListeners();
            }
        });

        // Only on a fresh start: after recreation the FragmentManager restores the container and
        // back stack itself, and adding pages again would stack duplicates.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Missing extras give createPage null, which yields AboutFragment, so the branch below
            // never touches a null extras.
            Fragment page = createPage(extras == null ? null : extras.getString("PAGE"));
            // About is placed without addToBackStack, so it is the stack's root and a back press
            // on it finishes the activity instead of emptying the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, new AboutFragment()).commit();
            if (!(page instanceof AboutFragment)) {
                // PAGE is removed so only the remaining extras become arguments, e.g. PAGE=qrcode
                // with DATA_ID=7 opens QrControlFragment with {DATA_ID=7}, while PAGE=qrcode alone
                // leaves the arguments null.
                extras.remove("PAGE");
                page.setArguments(extras.isEmpty() ? null : extras);
                showPage(page);
            }
        }
    }

    /**
     * Binds menu and back only; actionButton is left to the pages.
     */
    private void setToolbarListeners() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick();
            }
        });
    }

    /**
     * Maps a name from PAGES to a new fragment. Index 0 is never tested because its result is the
     * default.
     */
    private Fragment createPage(String page) {
        if (PAGES[1].equals(page)) {
            return new CoursePayFragment();
        } else if (PAGES[2].equals(page)) {
            return new CourseCancelFragment();
        } else if (PAGES[3].equals(page)) {
            return new QrControlFragment();
        }
        return new AboutFragment();
    }

    /**
     * Each page replaces the container content and is pushed on the back stack, so back returns to
     * the previous page.
     */
    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, page)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Each call builds a new fragment, so opening the same name twice stacks two copies.
     */
    public void openPage(String page) {
        showPage(createPage(page));
    }

    /**
     * Sets only DATA_ID and DATA_TYPE, unlike onQrcodeResult, which adds DATA_COUNT and
     * DATA_CHECK_IDs.
     */
    public void openTicketQrCode(String ticketId, int type) {
        Bundle arguments = new Bundle();
        arguments.putString("DATA_ID", ticketId);
        arguments.putInt("DATA_TYPE", type);
        Fragment page = new QrControlFragment();
        page.setArguments(arguments);
        showPage(page);
    }

    /**
     * Opens the check-in scanner for the booking; the scanned code is sent with the chosen ids.
     */
    public void onQrcodeResult(String bookingOrderId, int type, ArrayList<String> qrcodes) {
        // DATA_COUNT is the list size, e.g. three ids give 3; a null qrcodes throws at size().
        Bundle arguments = new Bundle();
        arguments.putInt("DATA_TYPE", 0);
        arguments.putString("DATA_ID", bookingOrderId);
        arguments.putInt("DATA_COUNT", qrcodes.size());
        arguments.putStringArrayList("DATA_CHECK_IDs", qrcodes);
        Fragment page = new QrControlFragment();
        page.setArguments(arguments);
        showPage(page);
    }

    public void openMenu() {
        // Anchored to menuButton and rebuilt on every call.
        PopupMenu popupMenu = new PopupMenu(this, menuButton);
        String[] titles = getResources().getStringArray(R.array.main_pages);
        // Item id and order are the index into PAGES, so titles must hold at least PAGES.length
        // entries in the same order, or this loop throws.
        for (int i = 0; i < PAGES.length; i++) {
            popupMenu.getMenu().add(Menu.NONE, i, i, titles[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // getItemId is the index set above, e.g. the third item has id 2 and opens
                // "booking".
                openPage(PAGES[item.getItemId()]);
                return true;
            }
        });
        popupMenu.show();
    }

    public void openSettings() {
        // Opens the system details screen for this app's own package, where the user can change
        // its permissions.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }

    public void openWeb(String title, String url) {
        // Goes through show() rather than showPage, so it is not pushed on the page back stack and
        // layout_container keeps its page.
        WebFragment webFragment = new WebFragment();
        webFragment.setTitle(title);
        webFragment.setUrl(url);
        webFragment.show(getSupportFragmentManager(), WebFragment.class.getSimpleName());
    }

    public void showCourseDetail(String courseId) {
        // The id is appended as is, e.g. id 42 gives AppConfig.baseUrl + "/course/42"; nothing is
        // encoded.
        openWeb(getString(R.string.main_course_detail_title), AppConfig.baseUrl + "/course/" + courseId);
    }

    public void openGiftCenter() {
        openWeb(getString(R.string.main_gift_center_title), AppConfig.baseUrl + "/giftCenter");
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The toolbar back button acts like system back: it pops one page, or leaves the app when
     * About is showing.
     */
    public void onBackButtonClick() {
        onBackPressed();
    }

    /**
     * Answers EventManager's request: at once when both calendar permissions are held, otherwise
     * after the system dialog through onRequestPermissionsResult.
     */
    public void requestCalendarPermissions() {
        // Grant results follow this order: READ first, then WRITE.
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            // Both held: EventManager gets the same two-entry, all-granted shape it would get
            // after the dialog.
            EventManager.getInstance().onPermissionResult(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        } else {
            // Request code 0; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded whatever the request code; an interrupted request can pass an empty array.
        EventManager.getInstance().onPermissionResult(grantResults);
    }
}
