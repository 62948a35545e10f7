/*
 * Shows a grid of thumbnails for the paths in the shared static AndroidUtilities.englishList. The
 * adapter keeps no list of its own, so its count and contents follow that shared list. setCount
 * records the list size for the animation lock and refreshes the grid. Every image is loaded from
 * the base URL plus its path. Tapping a cell opens DisplayActivity with the list name "english"
 * and the tapped position.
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

public class EnglishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    ImageLoader imageLoader;

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
    /**
     * Holds the list size as of the last setCount call; if the shared list changes without
     * setCount, the animation lock compares against an old size.
     */
    int itemCount = 0;
    private Context aContext;

    public EnglishListAdapter(Context context, ImageLoader imageloader) {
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
        // Has to be called after englishList is filled, otherwise itemCount stays 0 and the lock
        // check compares against -1.
        itemCount = AndroidUtilities.englishList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so the grid size follows whatever englishList
        // currently holds.
        return AndroidUtilities.englishList.size();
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

        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String path = AndroidUtilities.englishList.get(position);
        // Unlike AllListAdapter, there is no "assets" check here: every path gets the base URL
        // prefix.
        path= AndroidUtilities.BASE_URL+path;
        imageLoader.displayImage(path, holder.ivPhoto, imgoptions);
        // The tag goes on the image itself because the whole cell is the click target.
        holder.ivPhoto.setTag(""+position);
        animatePhoto(holder);
        // Tracks the highest position bound so far, so that animations lock once the last item
        // has been reached.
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
            // Makes each cell a third of the screen width tall, using integer division; for
            // example, a 1080 px wide screen gives 360 px. The margins come from
            // AndroidUtilities.dp(4) on every side.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(AndroidUtilities.getScreenWidth()/3));
            params.setMargins(AndroidUtilities.dp(4),AndroidUtilities.dp(4),AndroidUtilities.dp(4),AndroidUtilities.dp(4));
            cellFeedViewHolder.ivPhoto.setLayoutParams(params);
            // The same listener serves every cell, and onClick identifies it by the iv_photo id.
            cellFeedViewHolder.ivPhoto.setOnClickListener(this);
        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.iv_photo) {
            // Passes the list name and the parsed tag position as extras to DisplayActivity.
            int position = Integer.parseInt(""+view.getTag());
            Intent intent=new Intent(aContext, DisplayActivity.class);
            intent.putExtra("type","english");
            intent.putExtra("position",position);
            aContext.startActivity(intent);
        }
    }

    /**
     * Locks the animations once the bind that reaches the last item has animated.
     */
    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // Because bindDefaultFeedItem updates lastAnimatedItem after this call, the lock is
            // set on the bind that follows the one reaching position itemCount - 1, and that bind
            // still animates.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }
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
