/*
 * Hosts the QR flow. It sets the title and puts either the code display or the camera scanner into
 * layout_frame. The boolean argument QRControlFragment picks the display. Otherwise DATA_TYPE 0
 * means check-in without the hint text, and any other value means entry/exit with the hint shown.
 * The same bundle becomes the child's arguments. The cancel icon, tinted with the theme color,
 * leaves through back handling.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

public class QrControlFragment extends Fragment {
    // view
    private TextView titleView;

    private Fragment createChildFragment(Bundle arguments) {
        Fragment f;
        // A missing key reads as false, which picks the scanner.
        boolean isBitmap = arguments.getBoolean("QRControlFragment");

        if (isBitmap) {
            titleView.setText(getString(R.string.fragment_camera_title_entry_exit));
            f = new QrBitmapFragment();
        } else {
            // Example: DATA_TYPE 0 gives the check-in title and QrScannerFragment(false).
            // DATA_TYPE 1 gives the entry/exit title and shows the hint.
            int stringId = arguments.getInt("DATA_TYPE") == 0 ?
                    R.string.fragment_camera_title_checkIn : R.string.fragment_camera_title_entry_exit;
            titleView.setText(getString(stringId));
            f = new QrScannerFragment(arguments.getInt("DATA_TYPE") !=0);
        }

        if (arguments != null) {
            f.setArguments(arguments);
        }
        return f;
    }

    private void showChildFragment(Fragment childFragment) {
        // commit is asynchronous, so the child is attached after this view is returned.
        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
        childFragmentTransaction.replace(R.id.layout_frame, childFragment);
        childFragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_control, container, false);

        titleView = view.findViewById(R.id.title);
        ImageView cancelView = view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Color.parseColor throws IllegalArgumentException if themeColor is not a valid color
        // string.
        ViewUtils.setTint(cancelView, Color.parseColor(AppConfig.themeColor));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Back from a page shown over this one, the child is still there and gets its view again.
            Fragment childFragment = createChildFragment(bundle);
            // A child is built every time, but it is only added when the frame holds none.
            if (getChildFragmentManager().findFragmentById(R.id.layout_frame) == null)
                showChildFragment(childFragment);
        } else {
            // Without arguments there is nothing to show, so the cancel handler runs and leaves
            // the screen at once, once the transaction creating this page is done.
            cancelView.post(cancelView::performClick);
        }

        return view;
    }
}
