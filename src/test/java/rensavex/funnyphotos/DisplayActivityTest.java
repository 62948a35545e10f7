/*
 * Drives DisplayActivity the way a user reaches it. Each test launches MainActivity against the
 * photo server that AppRun starts, taps a grid photo, builds DisplayActivity from the intent that
 * tap started, and waits until its rows show photos. The tests check which list and row open,
 * downloads with permission granted, granted after a request, and refused, and the share chooser.
 * Downloaded files are compared byte for byte with the server's copies under stubs/server/photos.
 */
package rensavex.funnyphotos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest extends AppRun {
    /**
     * Taps the photo at position in a grid of the start and opens what that tap starts.
     */
    private static DisplayActivity open(int grid, int position) {
        MainActivity main = launch();
        RecyclerView recyclerView = main.findViewById(grid);
        recyclerView.getChildAt(position).findViewById(R.id.iv_photo).performClick();
        // Building from the started intent carries the "type" and "position" extras into onCreate,
        // as a real launch would.
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Photos load asynchronously, so rows are only usable once they show bitmaps.
        waitFor(() -> photosShown(display.findViewById(R.id.rv_photos)));
        return display;
    }

    private static View firstRow(DisplayActivity display) {
        // Child 0 is the first laid-out row; after the scroll in onCreate it is the tapped photo.
        return ((RecyclerView) display.findViewById(R.id.rv_photos)).getChildAt(0);
    }

    private static File picture(String name) {
        // Same folder that downloadImage writes to, so a test can look for the saved file by name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    private static void assertDownloaded(String path) throws Exception {
        // The download thread reports only by toast, so the test waits for one, then requires the
        // success text naming the file.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Only the last path segment is kept, as in downloadImage: "english/english1.png" gives
        // "english1.png".
        File file = picture(new File(path).getName());
        assertEquals("Photo saved to " + file, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/photos", path).toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void opensTheTappedListAtItsPosition() {
        DisplayActivity display = open(R.id.rv_gujarati, 1);
        RecyclerView list = display.findViewById(R.id.rv_photos);
        // The server's Gujarati folder holds four photos.
        assertEquals(4, list.getAdapter().getItemCount());
        // The first visible row is adapter position 1, which shows the list was scrolled to the
        // tapped photo.
        assertEquals(1, list.getChildAdapterPosition(firstRow(display)));
        // Full width: the photo is as tall as the screen is wide.
        assertEquals(list.getWidth(), firstRow(display).findViewById(R.id.iv_photo).getHeight());
    }

    @Test
    public void downloadWithPermissionSavesThePhoto() throws Exception {
        DisplayActivity display = open(R.id.rv_english, 0);
        // Granted before the tap so downloadImage copies at once instead of asking.
        shadowOf(display.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRow(display).findViewById(R.id.ivbtn_download).performClick();
        assertDownloaded("english/english1.png");
    }

    @Test
    public void downloadWithoutPermissionAsksThenGoesOnWhenGranted() throws Exception {
        // Position 2 is the third Gujarati photo, so the expected file is gujarati3.png.
        DisplayActivity display = open(R.id.rv_gujarati, 2);
        firstRow(display).findViewById(R.id.ivbtn_download).performClick();
        PermissionsRequest request = shadowOf(display).getLastRequestedPermission();
        assertEquals(MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // While the request is open nothing is written.
        assertFalse(picture("gujarati3.png").exists());

        // The grant goes into the shadow first because downloadImage checks it again when resumed;
        // the callback is then called by hand with a granted result.
        shadowOf(display.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        display.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertDownloaded("gujarati/gujarati3.png");
    }

    @Test
    public void refusedPermissionIsToldAndNothingSaved() {
        DisplayActivity display = open(R.id.rv_english, 1);
        // The tap leaves english2.png waiting; the denied result must clear it and tell the user.
        firstRow(display).findViewById(R.id.ivbtn_download).performClick();
        display.onRequestPermissionsResult(MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission was refused, so the photo was not downloaded.", ShadowToast.getTextOfLatestToast());
        assertFalse(picture("english2.png").exists());
    }

    @Test
    public void shareOffersTheWrittenPhotoInAChooser() throws Exception {
        DisplayActivity display = open(R.id.rv_english, 1);
        firstRow(display).findViewById(R.id.ivbtn_share).performClick();
        // Sharing finishes in an image loader callback, so the test waits until an activity start
        // is recorded.
        waitFor(() -> shadowOf(display).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri written = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri is a file path, read back to prove the loaded photo was written out.
        Bitmap photo = BitmapFactory.decodeStream(Files.newInputStream(new File(written.getPath()).toPath()));
        // Width and top-left pixel are checked against known values of the second English photo.
        assertEquals(96, photo.getWidth());
        assertEquals(Color.rgb(251, 140, 0), photo.getPixel(0, 0));
    }

    @Test
    public void assetPathsAreDownloadedAndSharedAsTheyAre() throws Exception {
        DisplayActivity display = open(R.id.rv_english, 0);
        // A photo in a folder named assets: the list uses any path that holds "assets" as it is.
        Path asset = Files.createDirectories(Files.createTempDirectory("photos").resolve("assets")).resolve("english1.png");
        // The file is a copy of english1.png, so the download check below can compare it with the
        // server's file of that name.
        Files.copy(new File("stubs/server/photos/english/english1.png").toPath(), asset);
        // The file URI goes to the adapter directly, not through the server.
        display.allListAdapter.addAll(new ArrayList<>(Collections.singletonList(asset.toUri().toString())));
        waitFor(() -> photosShown(display.findViewById(R.id.rv_photos)));
        shadowOf(display.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRow(display).findViewById(R.id.ivbtn_download).performClick();
        // The saved name is the URI's last segment, english1.png.
        assertDownloaded("english/english1.png");

        firstRow(display).findViewById(R.id.ivbtn_share).performClick();
        waitFor(() -> shadowOf(display).peekNextStartedActivity() != null);
        // For this path it is enough that a chooser with a wrapped intent was started.
        assertNotNull(shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
