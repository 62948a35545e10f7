/*
 * Checks the start screen against the photo server from AppRun: both lists parsed into
 * AndroidUtilities, the three-column layout, taps opening DisplayActivity with the right extras, a
 * toast instead of a crash when the server can't be reached, and the manifest's cloud message
 * permission.
 */
package rensavex.funnyphotos;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import rensavex.funnyphotos.fragment.AndroidUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {
    @Test
    public void bothGridsFillFromThePhotoServer() {
        MainActivity activity = launch();
        // The server lists each folder's files in sorted order, as paths relative to its root.
        assertEquals(Arrays.asList("english/english1.png", "english/english2.png", "english/english3.png",
                "english/english4.png"), AndroidUtilities.englishList);
        assertEquals(Arrays.asList("gujarati/gujarati1.png", "gujarati/gujarati2.png", "gujarati/gujarati3.png",
                "gujarati/gujarati4.png"), AndroidUtilities.gujaratiList);
        RecyclerView english = activity.findViewById(R.id.rv_english);
        // All four photos are laid out, so the grid is not cut short.
        assertEquals(4, english.getChildCount());
        // Three columns: the fourth photo starts the second row.
        assertEquals(english.getChildAt(0).getLeft(), english.getChildAt(3).getLeft());
        assertTrue(english.getChildAt(3).getTop() > english.getChildAt(2).getTop());
    }

    @Test
    public void tapInEnglishGridOpensDisplayAtThatPhoto() {
        assertTapOpens(R.id.rv_english, "english");
    }

    @Test
    public void tapInGujaratiGridOpensDisplayAtThatPhoto() {
        assertTapOpens(R.id.rv_gujarati, "gujarati");
    }

    private void assertTapOpens(int grid, String type) {
        MainActivity activity = launch();
        RecyclerView recyclerView = activity.findViewById(grid);
        // Child 2 is the third photo, so the intent must carry position 2.
        recyclerView.getChildAt(2).findViewById(R.id.iv_photo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(2, intent.getIntExtra("position", -1));
    }

    @Test
    public void unreachableServerIsToldWithoutCrash() {
        String serverUrl = AndroidUtilities.BASE_URL;
        // Port 1 is expected to refuse the connection, driving loadLists into its catch.
        AndroidUtilities.BASE_URL = "http://localhost:1/";
        try {
            // launch() isn't used here since it waits for photos that never come.
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Could not load the photos. Please check your connection.", ShadowToast.getTextOfLatestToast());
            // The failure leaves the activity running.
            assertFalse(activity.isFinishing());
        } finally {
            // BASE_URL is static and shared by every test in the run, so it is restored even when
            // an assertion fails.
            AndroidUtilities.BASE_URL = serverUrl;
        }
    }

    @Test
    public void declaresAndUsesTheCloudMessagePermission() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Manifest here is the app's own generated class, not android.Manifest, so C2D_MESSAGE is
        // the permission the app defines; it must be signature-protected.
        PermissionInfo declared = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, declared.protectionLevel);
        PackageInfo info = packageManager.getPackageInfo("rensavex.funnyphotos", PackageManager.GET_PERMISSIONS);
        // The app must also request the permission it defines.
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
