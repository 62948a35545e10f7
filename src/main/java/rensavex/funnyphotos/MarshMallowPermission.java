/*
 * Wraps runtime permission checks and requests for the single Activity given at construction. Each
 * check method asks ContextCompat whether one permission, or a pair, is currently granted and
 * turns the answer into a boolean. Each request method either shows a Toast, when the platform
 * reports that a rationale should be shown, or opens the system dialog through ActivityCompat with
 * one of the public request codes. The outcome arrives later in the Activity's
 * onRequestPermissionsResult, where the static verifyPermissions can test the returned grant
 * array. The location and video-call requests open the dialog in both branches of their rationale
 * check.
 */
package rensavex.funnyphotos;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMallowPermission {

    /**
     * Request codes come back unchanged in onRequestPermissionsResult so the Activity can tell
     * requests apart; requestVideoCallPermissions also uses code 1, so its results share a code
     * with requestPermissionForRecord.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 4;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 5;
    public static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 6;

    /**
     * Both location permissions, asked for together in one dialog by requestLocationPermissions.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Phone state plus microphone, asked for together by requestVideoCallPermissions.
     */
    private static String[] PERMISSIONS_CALL = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Serves as the context for every check and as the Activity that receives request results; it
     * is set once by the constructor.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForRecord() {
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this
        // comparison gives the boolean directly.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForReadPhoneState() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForReadExternalStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForRecord() {

        // When a rationale is due, which happens after the user has denied the permission before,
        // only the Toast appears and no dialog is requested, so the user must grant the permission
        // in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {

            // The grant result is delivered asynchronously to the Activity's
            // onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);

        }
    }

    public void requestPermissionForReadExternalStorage() {

        // Follows the same rationale-or-request pattern as the microphone request, here with
        // request code 4.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);

        }
    }

    public void requestPermissionForExternalStorage() {

        // Shows the same Toast text as the read-storage request, but asks for write access with
        // request code 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);

        }
    }

    public void requestPermissionForCamera() {

        // A camera request that is allowed to proceed comes back with request code 3.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the bitwise OR is 0 only when both
     * are granted; for example 0 | -1 gives -1.
     */
    public boolean checkPermissionForLocation() {
        int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int result = fineLocationPermission | coarseLocationPermission;
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermissions() {

        // Both branches make the same call, so the dialog is requested with code 5 whether or not
        // a rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);

        } else {

            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, LOCATION_PERMISSION_REQUEST_CODE);

        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Returns at the first entry that is not granted; for example {0, -1} gives false and
            // {0, 0} gives true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same OR trick as for location: true only when phone state and microphone are both granted.
     */
    public boolean checkPermissionForVideo() {
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int recordAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

        int result = readPhoneStatePermission | recordAudioPermission;

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestVideoCallPermissions() {

        // Both branches request phone state and microphone with code 1, the same code the
        // microphone-only request uses.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CALL, RECORD_PERMISSION_REQUEST_CODE);

        } else {

            ActivityCompat.requestPermissions(activity, PERMISSIONS_CALL, RECORD_PERMISSION_REQUEST_CODE);

        }
    }
}
