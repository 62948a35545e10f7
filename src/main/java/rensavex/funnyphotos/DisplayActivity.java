/*
 * Shows one of the two shared photo lists as a vertical list and saves or shares its photos.
 * onCreate takes the list from AndroidUtilities, which MainActivity fills, and scrolls to the
 * requested row. A download first checks the write-storage permission; when it is missing, the URL
 * waits in pendingDownload until onRequestPermissionsResult either resumes it or reports the
 * refusal. The copy runs on its own thread, and every message goes through tell, which shows the
 * toast on the UI thread. Sharing loads the bitmap through the shared ImageLoader and asks the
 * adapter for a file Uri to send.
 */
package rensavex.funnyphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rensavex.funnyphotos.adapter.AllListAdapter;
import rensavex.funnyphotos.fragment.AndroidUtilities;

/**
 * Shows the list named by the "type" extra full width, at the "position" extra, with download and
 * share for each photo.
 */
public class DisplayActivity extends Activity {
    AllListAdapter allListAdapter;
    /**
     * Read directly by MarshMallowPermissionTest, so it must be set in onCreate.
     */
    MarshMallowPermission marshMallowPermission;
    // The download waiting for the storage permission to be granted.
    private String pendingDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        marshMallowPermission = new MarshMallowPermission(this);
        allListAdapter = new AllListAdapter(this, ImageLoader.getInstance());
        RecyclerView recyclerView = findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(allListAdapter);
        // A missing extra gives null, which equals() handles, so any value but "english",
        // including none, opens the Gujarati list.
        boolean english = "english".equals(getIntent().getStringExtra("type"));
        // The lists are whatever MainActivity last stored; before its load finishes they are the
        // empty lists AndroidUtilities starts with.
        allListAdapter.addAll(english ? AndroidUtilities.englishList : AndroidUtilities.gujaratiList);
        // Without the extra the list starts at row 0.
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
    }

    /**
     * Saves the photo at url in the device's Pictures folder, asking for the storage permission
     * first when it is missing.
     */
    public void downloadImage(final String url) {
        // Only one URL waits at a time: a second tap before the result replaces the first, and the
        // return means nothing is fetched until the permission result arrives.
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            pendingDownload = url;
            marshMallowPermission.requestPermissionForExternalStorage();
            return;
        }
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file name is the text after the last '/', so "english/english1.png" gives
            // "english1.png", and a URL with no '/' is used whole because lastIndexOf returns -1.
            // A file of the same name is overwritten.
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            // The result of mkdirs is ignored; if the folder can't be made, opening the output
            // stream throws an IOException that the catch below reports.
            dir.mkdirs();
            // BaseImageDownloader picks how to read by the URL's scheme, so http URLs and file
            // URIs both work; both streams close when the block ends, also on failure.
            try (InputStream in = new BaseImageDownloader(this).getStream(url, null); OutputStream out = new FileOutputStream(file)) {
                IoUtils.copyStream(in, out, null);
                tell("Photo saved to " + file);
            } catch (IOException e) {
                e.printStackTrace();
                tell("Could not download the photo.");
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no download waiting, are ignored.
        if (requestCode == MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && pendingDownload != null) {
            String url = pendingDownload;
            // Cleared before retrying so a repeated result can't start the same download twice.
            pendingDownload = null;
            if (MarshMallowPermission.verifyPermissions(grantResults)) {
                // downloadImage checks the permission again, so if it is still not held this leads
                // to a new request rather than a failed write.
                downloadImage(url);
            } else {
                tell("Storage permission was refused, so the photo was not downloaded.");
            }
        }
    }

    /**
     * Loads the photo, writes it to a file and offers that file in a share chooser.
     */
    public void shareImage(String url) {
        // Loading is asynchronous; nothing is shared until one of the callbacks below runs.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null Uri from getLocalBitmapUri is reported the same way as a failed load.
                Uri uri = allListAdapter.getLocalBitmapUri(loadedImage);
                if (uri == null) {
                    tell("Could not share the photo.");
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser wraps the send intent, which is carried under EXTRA_INTENT.
                startActivity(Intent.createChooser(share, "Share photo"));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                tell("Could not share the photo.");
            }
        });
    }

    /**
     * Callable from the download thread; runOnUiThread runs the toast at once when already on the
     * UI thread and posts it otherwise.
     */
    private void tell(final String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }
}
