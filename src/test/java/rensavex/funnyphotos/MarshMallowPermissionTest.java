/*
 * Tests MarshMallowPermission through the instance a DisplayActivity creates, with grants and
 * denials set on the application's shadow. It covers the check methods, including the pair checks
 * that need both permissions, the request code and permission list each request sends, the
 * rationale branch that shows a toast instead of requesting, and verifyPermissions on empty, mixed
 * and all-granted results.
 */
package rensavex.funnyphotos;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarshMallowPermissionTest {
    private DisplayActivity activity;
    private MarshMallowPermission permission;
    private ShadowApplication application;

    @Before
    public void setUp() {
        // Built with no intent extras, so it shows the Gujarati list at row 0; only its helper
        // instance matters here.
        activity = Robolectric.setupActivity(DisplayActivity.class);
        permission = activity.marshMallowPermission;
        application = shadowOf(activity.getApplication());
    }

    @Test
    public void checksFollowTheGrants() {
        // Robolectric grants this one from the start.
        application.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only one permission of each pair is granted here.
        application.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(permission.checkPermissionForCamera());
        assertTrue(permission.checkPermissionForRecord());
        // Not granted above, so the check must fail.
        assertFalse(permission.checkPermissionForReadPhoneState());
        // Write storage has no grant yet.
        assertFalse(permission.checkPermissionForExternalStorage());
        assertFalse(permission.checkPermissionForReadExternalStorage());
        // Each pair needs both of its permissions.
        assertFalse(permission.checkPermissionForVideo());
        assertFalse(permission.checkPermissionForLocation());

        // Grants the missing halves and both storage permissions, turning every earlier false
        // result true.
        application.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(permission.checkPermissionForVideo());
        assertTrue(permission.checkPermissionForLocation());
        assertTrue(permission.checkPermissionForExternalStorage());
        assertTrue(permission.checkPermissionForReadExternalStorage());
    }

    /**
     * Runs one request and reads the last one recorded; each call replaces the previous record, so
     * every assertion sees only its own request.
     */
    private void assertRequested(Runnable request, int requestCode, String... permissions) {
        request.run();
        PermissionsRequest made = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, made.requestCode);
        assertArrayEquals(permissions, made.requestedPermissions);
    }

    @Test
    public void requestsUseTheirCodes() {
        assertRequested(permission::requestPermissionForRecord, MarshMallowPermission.RECORD_PERMISSION_REQUEST_CODE,
                Manifest.permission.RECORD_AUDIO);
        assertRequested(permission::requestPermissionForExternalStorage, MarshMallowPermission.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertRequested(permission::requestPermissionForReadExternalStorage, MarshMallowPermission.READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertRequested(permission::requestPermissionForCamera, MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE,
                Manifest.permission.CAMERA);
        // Location asks for both permissions in one request, fine before coarse.
        assertRequested(permission::requestLocationPermissions, MarshMallowPermission.LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The video call request reuses the record code, with two permissions.
        assertRequested(permission::requestVideoCallPermissions, MarshMallowPermission.RECORD_PERMISSION_REQUEST_CODE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void rationaleShowsAToastAndMakesNoRequest() {
        // With a rationale due for the camera, the request must show a toast instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        permission.requestPermissionForCamera();
        assertEquals("Camera permission needed. Please allow in App Settings for additional functionality.",
                ShadowToast.getTextOfLatestToast());
        // Null means no permission request was recorded at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void verifyPermissionsNeedsEveryResultGranted() {
        // An empty result counts as not granted.
        assertFalse(MarshMallowPermission.verifyPermissions(new int[0]));
        // One denial fails the whole result.
        assertFalse(MarshMallowPermission.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // Passes only when every entry is granted.
        assertTrue(MarshMallowPermission.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
    }
}
