/*
 * Shows partner entries, each row putting a name, sex and birthday into three EditText fields, and
 * defers to EmptyStateAdapter when there are none. The constructor goes through setPartners, whose
 * null check keeps partners non-null, so every override can branch on isEmpty. For a non-empty
 * list the view type is the item layout id, which onCreateViewHolder inflates directly.
 * PartnerInfo holds the three strings, fixed when it is built.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 伙伴列表显示适配器
 */
public class PartnerAdapter extends EmptyStateAdapter {
    /**
     * Never null once constructed, because setPartners swaps null for an empty list.
     */
    private List<PartnerInfo> partners;

    public PartnerAdapter(List<PartnerInfo> partners) {
        setPartners(partners);
    }

    /**
     * Only called for a non-empty list, so position is a valid index into partners.
     */
    private void bindPartner(PartnerViewHolder holder, int position) {
        PartnerInfo partnerInfo = partners.get(position);
        // The spacer is hidden on the first row only, so gaps fall between entries. With three
        // partners, rows 1 and 2 show it and row 0 does not.
        holder.spaceLayout.setVisibility((position == 0 ? View.GONE : View.VISIBLE));
        holder.nameView.setText(partnerInfo.getName());
        holder.sexView.setText(partnerInfo.getSex());
        holder.birthdayView.setText(partnerInfo.getBirthday());
    }
    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * Package-private. It replaces the reference without calling notifyDataSetChanged, so a caller
     * must refresh the list itself.
     */
    void setPartners(List<PartnerInfo> partners) {
        this.partners = partners;
        if (null == partners) {
            this.partners = new ArrayList<PartnerInfo>();
        }
    }
    @Override
    public int getItemCount() {
        if (partners.isEmpty()) {
            return super.getItemCount();
        }
        return partners.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (partners.isEmpty()) {
            return super.getItemViewType(position);
        }
        // The layout id serves as the view type and is inflated as-is in onCreateViewHolder.
        return R.layout.item_partner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (partners.isEmpty()) {
            // Only an icon is handed to the base class before delegating; no text is set here.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            // No view-type check: with a non-empty list every holder comes from onCreateViewHolder
            // below as a PartnerViewHolder.
            bindPartner((PartnerViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (partners.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PartnerViewHolder(v);
    }

    public class PartnerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout spaceLayout;
        private EditText nameView;
        private EditText sexView;
        private EditText birthdayView;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            spaceLayout = itemView.findViewById(R.id.view_space);
            nameView = itemView.findViewById(R.id.editText_name);
            sexView = itemView.findViewById(R.id.editText_sex);
            birthdayView = itemView.findViewById(R.id.editText_birthday);
        }
    }

    /**
     * Values are set once in the constructor and have no setters.
     */
    public static class PartnerInfo {
        private String name;
        private String sex;
        private String birthday;

        public PartnerInfo(String name, String sex, String birthday) {
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
        }

        public String getName() {
            return name;
        }
        public String getSex() {
            return sex;
        }
        public String getBirthday() {
            return birthday;
        }
    }
}
