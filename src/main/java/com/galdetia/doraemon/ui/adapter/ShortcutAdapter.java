/*
 * Shows shortcut tiles in a horizontal RecyclerView, picking a tile layout from the item count.
 * With one or two items each tile uses the one layout and shares the row width computed in
 * onCreateViewHolder and reapplied in bindShortcut; with three or more the two layout is used at
 * its inflated size. bindShortcut fills each tile's name, icon, tint and background color, and a
 * tap goes to onItemSelected unless the action is non. setItems swaps the list by reference and
 * refreshes the whole view.
 */
package com.galdetia.doraemon.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.recycler.ScrollToBottomAdapter;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ShortcutIcons;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

public abstract class ShortcutAdapter extends ScrollToBottomAdapter implements OnItemSelectedListener<ShortcutAdapter.ShortcutItem> {

    /**
     * The caller's list is stored as given, not copied, and must not be null since getItemCount
     * reads its size.
     */
    private List<ShortcutItem> items;
    // The width the "one" rows share, measured each time such a row is created.
    private int rowWidth;

    public ShortcutAdapter(List<ShortcutItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the superclass's view type; onBindViewHolder binds only the
        // two shortcut layouts.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        // All positions share one type chosen by the total count: for example 2 items give the one
        // layout, 3 give the two layout.
        if (items.size() < 3) {
            return R.layout.item_custom_shortcut_one;
        }
        return R.layout.item_custom_shortcut_two;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case R.layout.item_custom_shortcut_one:
            case R.layout.item_custom_shortcut_two:
                bindShortcut((ShortcutViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_custom_shortcut_one) {
            // Only one-layout tiles get the styled background from ButtonStyles and the computed
            // width.
            ViewUtils.setBackground(itemView,
                    ButtonStyles.createStyledDrawable(20, 2,
                            parent.getContext().getResources().getColor(R.color.color_enable_background),
                            parent.getContext().getResources().getColor(R.color.color_enable_background)));
            rowWidth = parent.getMeasuredWidth();
            // A width of 0 means the parent has not been measured yet, so the display width is
            // used instead.
            if (rowWidth == 0) {

                WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);

                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                rowWidth = outMetrics.widthPixels;
            }
            // Integer division happens first. For example, width 1080 with 2 items gives 540 * 0.9
            // = 486 px; with 1 item it gives 972 px. Binding sets it again for the current count.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (rowWidth / items.size() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not dp.
            lp.setMargins(16, 8, 16, 8);
            itemView.setLayoutParams(lp);

        }
        // Tiles of the two layout keep the size from their inflated layout params.
        return new ShortcutViewHolder(itemView);
    }

    public void setItems(List<ShortcutItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void bindShortcut(ShortcutViewHolder holder, int position) {
        final ShortcutItem item = items.get(position);
        // setItems can change the count between one and two, and a reused row keeps the old width.
        if (holder.getItemViewType() == R.layout.item_custom_shortcut_one) {
            holder.itemView.getLayoutParams().width = (int) (rowWidth / items.size() * 0.9);
        }
        holder.nameView.setText(item.getName());
        ShortcutIcons.IconKey key;
        try {
            // valueOf throws for a key that is no IconKey name and for a null key; either case
            // falls back to img_default.
            key = ShortcutIcons.IconKey.valueOf(item.getIconKey());
        } catch (Exception e) {
            key = ShortcutIcons.IconKey.img_default;
        }
        switch (key) {
            // The four home icons and img_default keep their own colors; every other icon is
            // tinted with the shortcut tint color.
            case ico_fb_home:
            case ico_ig_home:
            case ico_line_home:
            case ico_yt_home:
            case img_default:
                holder.icon.clearColorFilter();
                break;
            default:
                ViewUtils.setTint(
                        holder.icon,
                        holder.itemView.getContext().getResources().getColor(R.color.color_custom_shortcut_icon_tint));
                break;
        }

        Uri uri;
        // A non-empty icon key wins over the item's uri: it becomes a local resource URI holding
        // the resource id looked up through ShortcutIcons.
        if (!TextUtils.isEmpty(item.getIconKey())) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(ShortcutIcons.getResId(
                            ShortcutIcons.findIconKey(item.getIconKey())
                    )))
                    .build();
        } else {
            // Without an icon key the item's own uri string is loaded.
            uri = Uri.parse(item.getUri());
        }
        holder.icon.setImageURI(uri);
        // The color must be a string Color.parseColor accepts, such as #RRGGBB; null or malformed
        // values throw.
        ViewUtils.setBackgroundColor(holder.container, Color.parseColor(item.color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action non makes the tile ignore taps; every other action reports the item.
                switch (item.getAction()) {
                    case non:
                        break;
                    default:
                        onItemSelected(item);
                }
            }
        });
    }


    /**
     * Describes one shortcut: the action set at construction decides tap handling, and name, icon
     * key or uri, and color drive the tile's look.
     */
    public static class ShortcutItem {
        public enum ShortcutAction {
            web,
            email,
            phone,
            fb,
            yt,
            ig,
            line,
            non
        }

        private String name;
        private String uri;
        private String iconKey;
        private String label;
        private String color;
        private ShortcutAction action;

        public void setColor(String color) {
            this.color = color;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ShortcutItem(ShortcutAction action) {
            this.action = action;
        }

        public String getLabel() {
            return label;
        }

        public String getIconKey() {
            return iconKey;
        }

        public String getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        public ShortcutAction getAction() {
            return action;
        }
    }

    /**
     * Holds the tile's icon frame, which gets the item's color, the icon view, and the name text.
     */
    public class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public SimpleDraweeView icon;
        public TextView nameView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_custom_shortcut_img);
            icon = itemView.findViewById(R.id.item_custom_shortcut_img);
            nameView = itemView.findViewById(R.id.item_custom_shortcut_name);
        }
    }

}
