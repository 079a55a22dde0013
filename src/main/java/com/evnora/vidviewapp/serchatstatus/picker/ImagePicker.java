/*
 * Opens a chooser offering gallery apps and, optionally, the camera, then reports the resulting
 * Uri to one listener. pick may first request the CAMERA permission, and
 * onRequestPermissionsResult retries it when granted. onActivityResult then takes the returned
 * data Uri, or the fixed cache file the camera was told to write. The host must forward both
 * callbacks, since the picker registers nothing itself.
 */
package com.evnora.vidviewapp.serchatstatus.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Picks an image from the gallery or the camera and reports its Uri to the listener. The caller
 * forwards its activity and permission results here.
 */
public class ImagePicker {

    /**
     * The same code tags both the permission request and the activity result.
     */
    public static final int REQUEST_CODE = 200;

    private final Activity activity;
    private final ImagePickListener listener;
    /**
     * Set only while a camera permission request is outstanding, so a grant for some other reason
     * does not start a pick.
     */
    private boolean cameraPending;

    public ImagePicker(Activity activity, Fragment fragment, ImagePickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pick(boolean withCamera) {
        if (withCamera && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Ask first; onRequestPermissionsResult picks again once granted.
            cameraPending = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
            return;
        }
        // Cleared once the chooser actually launches, so a later permission result does not open a
        // second chooser.
        cameraPending = false;

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select image");

        if (withCamera) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the cache file from getCameraUri, and onActivityResult rebuilds
            // the same Uri when no data comes back.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // EXTRA_INITIAL_INTENTS adds the camera as an extra choice next to the gallery apps in
            // the chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }

        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    // Note the order: resultCode comes before requestCode.
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        // A cancel or a foreign code returns without calling the listener.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            // No data means the camera wrote to our file.
            uri = getCameraUri();
        }
        listener.onImagePicked(uri);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // A denial, or an empty result array, does nothing, and cameraPending stays set.
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && cameraPending) {
            pick(true);
        }
    }

    private Uri getCameraUri() {
        File dir = new File(activity.getCacheDir(), "images");
        dir.mkdirs();
        // A fixed name means each capture overwrites the previous one.
        File file = new File(dir, "camera_image.jpg");
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
