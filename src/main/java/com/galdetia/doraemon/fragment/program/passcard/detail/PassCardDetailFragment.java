/*
 * Inflates a dialog with a title, photo, text and close button, then fetches one pass card
 * asynchronously through ApiClient. setTitle and setTicketId must be called before the view is
 * created, because onCreateView reads both and starts the request there. On success the photo URL
 * goes to the SimpleDraweeView and the card fields fill a formatted string resource. A failed or
 * empty response shows a fixed error text instead.
 */
package com.galdetia.doraemon.fragment.program.passcard.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.my.passcard.PassCard;
import com.galdetia.doraemon.service.api.ApiClient;
import com.repaas.fitness.sevenfitness.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the pass card with the ticket id from the server and shows it under the title.
 */
public class PassCardDetailFragment extends DialogFragment {

    private String title;
    private String ticketId;

    private SimpleDraweeView photoView;
    private TextView textView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pass_card_detail, container, false);
        ((TextView) view.findViewById(R.id.pass_card_detail_title)).setText(title);
        photoView = view.findViewById(R.id.pass_card_detail_photo);
        textView = view.findViewById(R.id.pass_card_detail_text);
        view.findViewById(R.id.pass_card_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called only after photoView and textView are assigned, because the callbacks write into
        // both.
        loadPassCard();
        return view;
    }

    private void loadPassCard() {
        // Builds or rebuilds the shared Retrofit first, since retrofit is null until init has run.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).PassCardDetail(AppConfig.apiKey, ticketId).enqueue(new Callback<PassCard>() {
            @Override
            public void onResponse(Call<PassCard> call, Response<PassCard> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-success status or an empty body is routed to onFailure with a null
                    // Throwable, so both cases show the same error text.
                    onFailure(call, null);
                    return;
                }
                PassCard card = response.body();
                // A card without a photo leaves the image view untouched, while the text below is
                // still filled.
                if (card.getPhoto() != null) {
                    photoView.setImageURI(card.getPhoto().getUrl());
                }
                // The nine values fill the placeholders of the pass_card_detail string in this
                // order, so reordering them changes which field appears where.
                textView.setText(textView.getContext().getString(R.string.pass_card_detail, card.getPasscardName(), card.getPasscardNo(),
                        card.getPoint(), card.getPointUnit(), card.getUserInfo(), card.getPayTime(), card.getEndTime(),
                        card.getNotice(), card.getHint()));
            }

            @Override
            public void onFailure(Call<PassCard> call, Throwable t) {
                textView.setText(R.string.custom_dialog_exception_context);
            }
        });
    }
}
