/*
 * Shows a grid of thumbnails for the paths in the shared static AndroidUtilities.gujaratiList,
 * reading that list directly for both the count and each item. setCount records the size used to
 * stop the entry animation and refreshes the grid. Each cell loads its image from the base URL
 * plus its path and keeps its position in the image's tag. Tapping a cell starts DisplayActivity
 * with the list name "gujarati" and that position. Newly bound cells scale in until the last
 * position has been bound once.
 */
package rensavex.funnyphotos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import rensavex.funnyphotos.DisplayActivity;
import rensavex.funnyphotos.R;
import rensavex.funnyphotos.fragment.AndroidUtilities;

public class GujaratiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    ImageLoader imageLoader;

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
    /**
     * Holds the list size as of the last setCount call; it is used only to decide when to lock the
     * animations.
     */
    int itemCount = 0;
    private Context aContext;

    public GujaratiListAdapter(Context context, ImageLoader imageloader) {
        aContext=context;
        imageLoader=imageloader;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    public void setCount() {
        // Should run after gujaratiList is filled; until then itemCount is 0, and the lock check
        // looks for position -1, which never matches.
        itemCount = AndroidUtilities.gujaratiList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Follows the shared list directly, so changes to it show after the next
        // notifyDataSetChanged.
        return AndroidUtilities.gujaratiList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

        // The options are rebuilt on each bind with the same settings: transparent placeholder,
        // memory and disk caching, and 16-bit RGB_565 decoding.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String path = AndroidUtilities.gujaratiList.get(position);
        // Every path is treated as relative to the server; no path is used unprefixed.
        path= AndroidUtilities.BASE_URL+path;
        imageLoader.displayImage(path, holder.ivPhoto, imgoptions);
        // onClick reads this string back to find which item was tapped, and rebinding keeps it
        // current for recycled cells.
        holder.ivPhoto.setTag(""+position);
        animatePhoto(holder);
        // Keeps the highest position bound so far; scrolling back up leaves it unchanged.
        if(lastAnimatedItem<position)
            lastAnimatedItem=position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        CellFeedViewHolder cellFeedViewHolder = null;
        if (viewType == VIEW_TYPE_DEFAULT) {
            view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_grid, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.ivPhoto = view.findViewById(R.id.iv_photo);
            // Sets the cell height to one third of the screen width; for example, 720 px gives 240
            // px.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(AndroidUtilities.getScreenWidth()/3));
            params.setMargins(AndroidUtilities.dp(4),AndroidUtilities.dp(4),AndroidUtilities.dp(4),AndroidUtilities.dp(4));
            cellFeedViewHolder.ivPhoto.setLayoutParams(params);
            cellFeedViewHolder.ivPhoto.setOnClickListener(this);
        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the default type, so bindLoadingFeedItem is never reached.
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.iv_photo) {
            // Parses the tag set during binding, for example "5" becomes 5, and passes it with the
            // "gujarati" list name.
            int position = Integer.parseInt(""+view.getTag());
            Intent intent=new Intent(aContext, DisplayActivity.class);
            intent.putExtra("type","gujarati");
            intent.putExtra("position",position);
            aContext.startActivity(intent);
        }
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // With 4 items, binding position 3 animates and records 3; the next bind sets the lock
            // and animates one last time.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }
            // Shrinks the image to zero before animating it back to full size over 200 ms,
            // starting after 500 ms.
            viewHolder.ivPhoto.setScaleY(0);
            viewHolder.ivPhoto.setScaleX(0);
            viewHolder.ivPhoto.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();
        }
    }

    /**
     * Locks the animations, so bound items no longer get the scale-in animation.
     *
     * @param lockedAnimations If true, the animation will be locked
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }
}
