/*
 * Callback interface ImagePicker calls with the Uri of the chosen or captured image.
 */
package com.evnora.vidviewapp.serchatstatus.picker;

import android.net.Uri;

public interface ImagePickListener {
    void onImagePicked(Uri imageUri);
}
