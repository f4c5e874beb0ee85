/*
 * Starts the camera or the album picker with startActivityForResult, and the host Activity must
 * forward its onActivityResult here along with a listener. takePhoto stores the target path in
 * photoPath, and the camera result reads it back, so both calls must go through the same instance,
 * which getInstance keeps. A picked album image is copied into the app cache, so the listener gets
 * a plain file path either way.
 */
package com.fennonix.dog.borunlibrary.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Takes a photo with the camera app or picks one from the album and hands back a local file path. */
public class CropImageUtils {
    /**
     * Two distinct request codes let onActivityResult tell camera results from album results.
     */
    private static final int REQUEST_CAMERA = 0x5C01;
    private static final int REQUEST_ALBUM = 0x5C02;
    private static CropImageUtils instance;
    private String photoPath;

    public interface OnResultListener {
        void takePhotoFinish(String path);

        void selectPictureFinish(String path);

        void cropPictureFinish(String path);
    }

    public static synchronized CropImageUtils getInstance() {
        if (instance == null) {
            instance = new CropImageUtils();
        }
        return instance;
    }

    public void takePhoto(Activity activity) {
        // The millisecond timestamp gives each photo its own file name.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo through a FileProvider content URI, and the grant flags
        // let it write to and read that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, SelectPicturePop.FILE_CONTENT_FILEPROVIDER, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera result carries no path, so the file chosen in takePhoto is reported.
            listener.takePhotoFinish(photoPath);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies the picked content in 8 KB chunks until read reports the end of the
                // stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy ends here without calling the listener.
                return;
            }
            listener.selectPictureFinish(file.getAbsolutePath());
        }
    }
}
