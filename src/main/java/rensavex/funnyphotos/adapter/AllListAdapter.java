/*
 * Shows a list of image paths in a RecyclerView, one row per path with download and share buttons.
 * addAll replaces the list and refreshes the view. Binding loads each image through the supplied
 * image loader, prefixing the server base URL unless the path contains "assets", and stores the
 * row position in both button tags. The adapter is its own click listener: it reads the position
 * back from the tag, rebuilds the same URL and hands it to DisplayActivity, so the context passed
 * in must be a DisplayActivity. Rows scale in from zero as they are bound until the last position
 * has been reached, after which animations stay locked.
 */
package rensavex.funnyphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rensavex.funnyphotos.DisplayActivity;
import rensavex.funnyphotos.R;
import rensavex.funnyphotos.fragment.AndroidUtilities;

public class AllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Supplied by the caller and used for every bind.
     */
    ImageLoader imageLoader;

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    /**
     * Shared by every row's scale-in animation.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Positions index directly into this list; addAll replaces its whole contents.
     */
    ArrayList<String> data = new ArrayList<>();

    /**
     * Set to true by animatePhoto once the last item has been bound; after that, rows appear
     * without animation.
     */
    private boolean lockedAnimations = false;
    private int lastAnimatedItem = 0;
    /**
     * Holds the size recorded by addAll and is used only by the animation lock check; getItemCount
     * reads the list itself.
     */
    int itemCount = 0;
    private Context aContext;

    public AllListAdapter(Context context, ImageLoader imageloader) {
        aContext=context;
        imageLoader=imageloader;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        ImageButton ivbtnDownload, ivbtnShare;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    public void addAll(ArrayList<String> data) {
        // Copies the given paths instead of keeping the caller's list, so later changes to that
        // list do not reach the adapter until addAll runs again.
        this.data.clear();
        this.data.addAll(data);
        itemCount = this.data.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder builds only CellFeedViewHolder, and every
        // position has the default type.
        final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position,CellFeedViewHolder holder) {

        // Uses a transparent placeholder while loading, caches in memory and on disk, and decodes
        // as RGB_565, which takes 2 bytes per pixel instead of 4.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String path = data.get(position);
        // Bundled asset paths are used as they are; others are relative to the server
        if(!path.contains("assets")){
            path= AndroidUtilities.BASE_URL+path;
        }
        imageLoader.displayImage(path, holder.ivPhoto, imgoptions);
        // Stores the position as a string for onClick to parse back; the tag is reset on every
        // bind, so a recycled row always carries its current position.
        holder.ivbtnDownload.setTag(""+position);
        holder.ivbtnShare.setTag(""+position);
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
            view = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.ivPhoto = view.findViewById(R.id.iv_photo);
            // Gives the image a height equal to the screen width in pixels while its width matches
            // the parent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.getScreenWidth());
            cellFeedViewHolder.ivPhoto.setLayoutParams(params);
            cellFeedViewHolder.ivbtnDownload = view.findViewById(R.id.ivbtn_download);
            // Both buttons of every row share this adapter as listener, and onClick tells them
            // apart by view id.
            cellFeedViewHolder.ivbtnDownload.setOnClickListener(this);

            cellFeedViewHolder.ivbtnShare = view.findViewById(R.id.ivbtn_share);
            cellFeedViewHolder.ivbtnShare.setOnClickListener(this);
        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the default type, so the loader branch of onBindViewHolder is never
        // taken.
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.ivbtn_download) {
            int position = Integer.parseInt(""+view.getTag());
            // Parses the tag, so tag "3" selects data.get(3). The cast to DisplayActivity throws
            // ClassCastException if the adapter was built with any other context.
            String path=data.get(position);
            // As in binding, bundled asset paths are used as they are; others are relative to the
            // server.
            if(!path.contains("assets"))
                path=AndroidUtilities.BASE_URL+path;
            ((DisplayActivity)aContext).downloadImage(path);
        }
        if(id==R.id.ivbtn_share) {
            int position = Integer.parseInt(""+view.getTag());
            String path = data.get(position);
            // Builds the URL the same way as the download branch before handing it to shareImage.
            if (!path.contains("assets"))
                path = AndroidUtilities.BASE_URL + path;
            ((DisplayActivity)aContext).shareImage(path);
        }
    }

    /**
     * Writes the bitmap as a PNG named with the current time in milliseconds into the app's
     * external pictures directory, then returns a file Uri. Returns null if writing fails with
     * IOException. For PNG, compress ignores the quality value 90 because the format is lossless.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(aContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // The check reads lastAnimatedItem before bindDefaultFeedItem updates it. With 10
            // items, binding position 9 still animates and then records 9, and the next bind sets
            // the lock while still animating once more.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }
            // Starts from zero scale and grows to full size over 200 ms after a 500 ms delay,
            // decelerating toward the end.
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
