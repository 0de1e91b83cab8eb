/*
 * Drives the camera, gallery and crop activities for one caller and turns their results into file
 * Uris. Each invoke method starts an activity under one of three request codes, and the activity
 * passes every result to defaultHandleResult, which may chain on into a crop whose own result
 * comes back the same way. mPhotoFile is shared state that every new output file replaces, so one
 * instance can have only one request in flight at a time.
 */
package com.bravelix.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the gallery, optionally cropped, as a file Uri in a cache
 * folder named dirName. The activity hands its onActivityResult to defaultHandleResult.
 */
public class TakePhotoUtil {

    /**
     * Request codes given to startActivityForResult; defaultHandleResult returns null for any
     * other code.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x3101;
    private static final int REQUEST_CHOOSE_PHOTO = 0x3102;
    private static final int REQUEST_CROP_PHOTO = 0x3103;

    private final File mDir;
    private final boolean mCrop;
    private final int mOutputX;
    private final int mOutputY;
    private File mPhotoFile;

    public TakePhotoUtil(Context context, String dirName, boolean crop, int outputX, int outputY) {
        File base = context.getExternalCacheDir();
        // External cache when it is available, otherwise the internal cache; the folder itself is
        // only made when a photo file is needed.
        mDir = new File(base != null ? base : context.getCacheDir(), dirName);
        mCrop = crop;
        mOutputX = outputX;
        mOutputY = outputY;
    }

    private File newPhotoFile() {
        // mkdirs does nothing when the folder already exists, and its result is ignored.
        mDir.mkdirs();
        // A millisecond timestamp keeps successive photos apart; the file is only named here, not
        // created.
        mPhotoFile = new File(mDir, System.currentTimeMillis() + ".jpg");
        return mPhotoFile;
    }

    public void invokeTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture into this file, so defaultHandleResult takes the
        // result from mPhotoFile and ignores the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newPhotoFile()));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void invokeChoosePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // No output file is named; the chosen picture's Uri comes back in the result intent's
        // data.
        activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    private void invokeCrop(Activity activity, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Aspect values equal to the output size give the crop box the output's shape: 300 and 200
        // fix a 3:2 box and a 300x200 result.
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        // The crop goes into a fresh file, so the source picture is left as it was and mPhotoFile
        // now points at the crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newPhotoFile()));
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * For a RESULT_OK result: returns the picture as a file Uri, or null when the request is not
     * one of ours, the picture could not be read, or a crop was started (its result comes back
     * through a later call).
     */
    public Uri defaultHandleResult(int requestCode, Intent data, Activity activity) {
        Uri photo;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // Uses the file named by invokeTakePhoto on this same instance.
                photo = Uri.fromFile(mPhotoFile);
                break;
            case REQUEST_CHOOSE_PHOTO:
                // The result intent may be missing; a content Uri in it is copied to a local file
                // first.
                photo = data == null ? null : toFileUri(activity, data.getData());
                break;
            case REQUEST_CROP_PHOTO:
                // A crop result is returned as is even when mCrop is set, so a crop never starts
                // another crop.
                return Uri.fromFile(mPhotoFile);
            default:
                return null;
        }
        // With cropping on, a picture that was found starts the crop; the caller gets null now and
        // the cropped Uri on the next result.
        if (photo != null && mCrop) {
            invokeCrop(activity, photo);
            return null;
        }
        return photo;
    }

    /**
     * A content Uri from the gallery is copied into the folder, so callers can read a path.
     */
    private Uri toFileUri(Context context, Uri uri) {
        // A file Uri already points at a path and is returned unchanged; null stays null.
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // Copied in 8 KB chunks into a new file in the folder, which replaces mPhotoFile.
            OutputStream out = new FileOutputStream(newPhotoFile());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return Uri.fromFile(mPhotoFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or write failure gives null, which defaultHandleResult passes on without
            // starting a crop.
            return null;
        }
    }
}
