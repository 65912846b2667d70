/*
 * Drives three picture flows through activity results. Taking a photo writes to a new cache file.
 * Picking from the gallery copies the chosen image into a cache file. Cropping writes the result
 * to another cache file. The host forwards its onActivityResult here, and the request code decides
 * which listener method gets the path. cameraFile and cropFile are kept between starting an intent
 * and its result, so the same instance must receive that result.
 */
package com.zaltara.milk.Util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.hy.frame.util.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图和裁剪, all through intents. The files live in the app's cache folder and are
 * shared with the camera and crop apps through the FileProvider "<package>.fileprovider".
 */
public class CameraUtil {

    /**
     * The host must not reuse 1101–1103 for its own requests, because onActivityResult here would
     * act on them too.
     */
    private static final int REQUEST_CAMERA = 1101;
    private static final int REQUEST_PHOTO = 1102;
    private static final int REQUEST_CROP = 1103;

    private Activity activity;
    private CameraDealListener listener;
    /**
     * Replaced on each onDlgCameraClick. The result handler and the no-argument crop both read the
     * latest photo.
     */
    private File cameraFile;
    private File cropFile;

    public CameraUtil(Activity activity, CameraDealListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 拍照
     */
    public void onDlgCameraClick() {
        cameraFile = newFile("camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(cameraFile));
        // The grant flags let the camera app write into the FileProvider uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app can take the intent, start catches the exception and shows the given toast.
        start(intent, REQUEST_CAMERA, "无法打开相机");
    }

    /**
     * 从相册选择
     */
    public void onDlgPhotoClick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_PHOTO, "无法打开相册");
    }

    /**
     * 裁剪刚拍的照片
     */
    public void cropImageUri(int aspectX, int aspectY, int outputSize) {
        // Does nothing until a photo has been taken with this instance.
        if (cameraFile != null)
            crop(cameraFile, aspectX, aspectY, outputSize);
    }

    /**
     * 裁剪选中的图片 (a file:// uri)
     */
    public void cropImageUri(Uri uri, int aspectX, int aspectY, int outputSize) {
        // Only the uri's path part is used to build the File, which is then shared again through
        // the FileProvider.
        crop(new File(uri.getPath()), aspectX, aspectY, outputSize);
    }

    private void crop(File source, int aspectX, int aspectY, int outputSize) {
        // A new file per crop. Whether it exists on return is what counts as success.
        cropFile = newFile("crop");
        Uri in = toUri(source);
        Uri out = toUri(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("scale", true);
        // The cropped image is written to EXTRA_OUTPUT instead of being returned inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Listing both uris in the ClipData makes the grant flags cover the input and the output
        // uri.
        ClipData clip = ClipData.newRawUri(null, in);
        clip.addItem(new ClipData.Item(out));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // No crop app on the device: the picture is used as it is.
            listener.onCameraCutSuccess(source.getAbsolutePath());
            return;
        }
        start(intent, REQUEST_CROP, "无法裁剪图片");
    }

    /**
     * Takes every result of the host; codes other than its own are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped with no callback.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (cameraFile != null)
                    listener.onCameraTakeSuccess(cameraFile.getAbsolutePath());
                break;
            case REQUEST_PHOTO:
                if (data != null && data.getData() != null) {
                    // The gallery's content uri is copied into a "pick_" cache file so the
                    // listener gets a real file path.
                    File file = copy(data.getData());
                    if (file != null)
                        listener.onCameraPickSuccess(file.getAbsolutePath());
                }
                break;
            case REQUEST_CROP:
                // The crop app may report OK without writing anything, so the file's existence is
                // checked too.
                if (cropFile != null && cropFile.exists())
                    listener.onCameraCutSuccess(cropFile.getAbsolutePath());
                break;
        }
    }

    private void start(Intent intent, int requestCode, String error) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            MyToast.show(activity, error);
        }
    }

    /**
     * Copies the picked image into a file of our own, so the listener gets a file-system path.
     */
    private File copy(Uri uri) {
        File file = newFile("pick");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.show(activity, "读取图片失败");
            return null;
        }
    }

    /**
     * External cache is preferred, and the internal cache is used when it is unavailable. For
     * example, prefix "camera" at millis 123 gives camera_123.jpg.
     */
    private File newFile(String prefix) {
        File dir = activity.getExternalCacheDir();
        if (dir == null)
            dir = activity.getCacheDir();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private Uri toUri(File file) {
        // The authority must match the provider declared for this package, with paths covering the
        // cache folders; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public interface CameraDealListener {
        /**
         * 拍照成功, the photo's path
         */
        void onCameraTakeSuccess(String file);

        /**
         * 选图成功, the picked image's path
         */
        void onCameraPickSuccess(String path);

        /**
         * 裁剪成功, the cropped image's path
         */
        void onCameraCutSuccess(String path);
    }
}
