/*
 * Lays out a horizontal row of shortcut icons, one per ExternalProgram, and opens the matching
 * destination when one is tapped. Attaching to a RecyclerView installs a horizontal
 * LinearLayoutManager and creates the SocialIntents helper from the view's context, so tap
 * handling relies on the adapter having been attached first. Binding picks an icon from the
 * program type; the click handler switches on the same type, sending social types to SocialIntents
 * with the program URL and opening BROWSER entries in a WebFragment through the supplied
 * FragmentManager. Every position uses the single item_external_program layout.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.ScrollToBottomAdapter;
import com.galdetia.doraemon.fragment.web.WebFragment;
import com.galdetia.doraemon.util.SocialIntents;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

/**
 * 快捷鍵適配器
 */
public class ExternalProgramAdapter extends ScrollToBottomAdapter {

    /**
     * Null until onAttachedToRecyclerView runs; it is created there from the RecyclerView's
     * context.
     */
    private SocialIntents linkOpener;
    private List<ExternalProgram> programs;
    /**
     * Used only to show the WebFragment for BROWSER entries.
     */
    private FragmentManager fragmentManager;

    public ExternalProgramAdapter(FragmentManager fragmentManager, List<ExternalProgram> programs) {
        this.fragmentManager = fragmentManager;
        this.programs = programs;
    }

    private void bindProgram(ExternalProgramViewHolder holder, int position) {
        final ExternalProgram program = programs.get(position);
        // Switching on a null enum throws NullPointerException, so every program needs a type;
        // each of the five ProgramType values has its own icon.
        switch (program.getType()) {

            case FACEBOOK:
                holder.iconView.setImageResource(R.drawable.ico_fb);
                break;
            case YOUTUBE:
                holder.iconView.setImageResource(R.drawable.ico_youtube);
                break;
            case IG:
                holder.iconView.setImageResource(R.drawable.ico_ig);
                break;
            case LINE:
                holder.iconView.setImageResource(R.drawable.ico_line);
                break;
            case BROWSER:
                holder.iconView.setImageResource(R.drawable.ico_web);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (program.getType()) {
                    case FACEBOOK:
                        linkOpener.openFacebook(program.getUrl());
                        break;
                    case YOUTUBE:
                        linkOpener.openYoutube(program.getUrl());
                        break;
                    case IG:
                        linkOpener.openInstagram(program.getUrl());
                        break;
                    case LINE:
                        linkOpener.openLine(program.getUrl());
                        break;
                    // BROWSER entries stay in the app: the WebFragment gets the program's title
                    // and URL, its option control is hidden, and it is shown under a fixed tag.
                    case BROWSER:
                        WebFragment webFragment = new WebFragment();
                        webFragment.setTitle(program.getTitle());
                        webFragment.setUrl(program.getUrl());
                        webFragment.setOptionVisible(false);
                        webFragment.show(fragmentManager, "ListAdapter_ExternalProgram");
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is set here, so the hosting layout does not need one; it is replaced
        // each time the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        linkOpener = new SocialIntents(recyclerView.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // getItemViewType always returns this layout, so every position is bound as a program.
        if (type == R.layout.item_external_program) {
            bindProgram((ExternalProgramViewHolder) viewHolder, position);
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ExternalProgramViewHolder(view);
    }

    /**
     * Swaps the list reference and rebinds all rows; the list must not be null since getItemCount
     * reads its size.
     */
    public void replacePrograms(List<ExternalProgram> externalProgram) {
        this.programs = externalProgram;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_external_program;
    }

    public class ExternalProgramViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        public ExternalProgramViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_img);
        }
    }

    /**
     * Constructors chain from type only, to type and URL, to type, title and URL; fields not
     * passed stay null, so only the three-argument form gives a BROWSER entry a title.
     */
    public static class ExternalProgram {

        private ProgramType type;
        private String url;
        private String title;

        public ExternalProgram(ProgramType type) {
            this.type = type;
        }

        public ExternalProgram(ProgramType type, String url) {
            this(type);
            this.url = url;
        }

        public ExternalProgram(ProgramType type, String title, String url) {
            this(type, url);
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public ProgramType getType() {
            return type;
        }

        public enum ProgramType {
            FACEBOOK, YOUTUBE, IG, LINE, BROWSER
        }
    }
}
