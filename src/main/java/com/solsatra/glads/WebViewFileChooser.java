/*
 * Answers a web page's file chooser request, holding one pending callback in a static field.
 * ShowFileChooser stores the callback and shows a menu: take a photo or pick from the library. The
 * chosen action starts an activity with one of two request codes. The host activity must pass its
 * result to onActivityResult, which routes it to a handler that answers the callback through
 * Close. Close answers the callback and clears the field. Cancelling, a failed action, a non-OK
 * result or an exception while reading the result all answer with null.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.solsatra.android.wrapper.ConfigFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class WebViewFileChooser {

    /**
     * An earlier callback that was never answered gets null before it is replaced, so no old
     * request stays pending in the WebView.
     */
    static boolean ShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Clear the old callback
        if (s_filePathCallback != null)
            s_filePathCallback.onReceiveValue(null);
        s_filePathCallback = filePathCallback;

        // Show
        ShowSelectionMenu();
        // True tells WebView the callback will be answered later, by Close or by the next call
        // here.
        return true;
    }

    /// ***** Option menu with de Camera and Gallery options *****
    private static void ShowSelectionMenu() {
        // Build
        final CharSequence[] items = {"Take Photo", "Choose from Library"};

        // Build
        AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtils.GetActivity());
        builder.setTitle("Add Photo!");
        // Index 0 is the camera and 1 is the library, matching the order of the items array.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Choose action
                switch (which) {
                    case 0:
                        TakePicture();
                        break;   // Take photo
                    case 1:
                        FilePicker();
                        break;   // Choose from library
                }
            }
        });

        // Cancel event
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) { Close(null); }
        });

        // Show
        builder.show();
    }

    /// ***** Intent to open camera *****
    static void TakePicture() {
        // Open camera
        try {
            // If no app can handle image capture, the callback is answered with null at once
            // rather than left pending.
            Activity activity = ConfigFlags.getActivity();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(takePictureIntent, TAKE_PICTURE_ACTION);
            } else {
                Close(null);
            }
        } catch (Exception e) {
            Close(null);
        }
    }

    /// ****** Intent to open gallery w/ image filter applied *****
    static void FilePicker() {
        try {
            // A GET_CONTENT request limited to images, wrapped in a chooser; the data URI of the
            // result is what HandleFilePickerResponse returns.
            Intent chooseFile = new Intent();
            chooseFile.setType(IMAGE_TYPE);
            chooseFile.setAction(Intent.ACTION_GET_CONTENT);
            AndroidUtils.GetActivity().startActivityForResult(Intent.createChooser(chooseFile, "Select File"), CHOOSE_FILE_ACTION);
        } catch (Exception e) {
            Close(null);
        }
    }

    /// ****** Close callback *****
    static void Close(Uri[] uri) {
        if (s_filePathCallback != null)
            s_filePathCallback.onReceiveValue(uri);
        s_filePathCallback = null;
    }


    /**
     * Returns true only for the two codes started here, so the host can handle other request codes
     * itself.
     */
    static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isValidResponse;

        // Validate
        switch (requestCode) {
            case TAKE_PICTURE_ACTION:
                HandleTakePictureResponse(requestCode, resultCode, data);
                isValidResponse = true;
                break;
            case CHOOSE_FILE_ACTION:
                HandleFilePickerResponse(requestCode, resultCode, data);
                isValidResponse = true;
                break;
            default:
                isValidResponse = false;
                break;
        }

        return isValidResponse;
    }

    private static void HandleTakePictureResponse(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Vars
            Bitmap photo;
            Uri uri;

            // Try reading it
            try {
                // Activity
                Activity activity = AndroidUtils.GetActivity();

                // Fetch photo from Intent Or
                // Read last photo from media
                if (!CanTakePhotoFromBuffer()) {
                    // On models not matched by CanTakePhotoFromBuffer, the newest MediaStore
                    // images come first by descending _ID. The loop takes the first row with a
                    // non-null DATA path. If no row has one, uri stays null and the callback gets
                    // null.
                    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
                    cursor.moveToFirst();

                    uri = null;
                    do {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String filePath = cursor.getString(column_index);
                        if (filePath != null) {
                            uri = Uri.fromFile(new File(filePath));
                            break;
                        }
                    } while (cursor.moveToNext());
                }

                // Buffer
                else {
                    // On matched models, the intent's "data" extra holds the bitmap. It is encoded
                    // as PNG and written to a new file so that a file URI can be returned.
                    photo = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    byte[] bitmapData = bos.toByteArray();

                    // Path
                    long uniqueTimestamp = System.currentTimeMillis();
                    // The name joins the DCIM directory string, "GL" and the current millisecond
                    // time, so later captures get different names.
                    String newImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "GL" + uniqueTimestamp + ".png";

                    // Save
                    File newImgFile = new File(newImgPath);
                    newImgFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(newImgFile);
                    fos.write(bitmapData);
                    fos.flush();

                    // Create new file
                    String targetPath = newImgPath;
                    uri = Uri.fromFile(new File(targetPath));
                }

            } catch (Exception e) {
                // Any failure, such as a missing extras bundle or a file that cannot be written,
                // ends with a null answer.
                uri = null;
            }

            // Send save image
            Close(uri != null ? new Uri[]{uri} : null);

        } else {
            Close(null);
        }
    }

    private static void HandleFilePickerResponse(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Vars
            Uri uri;

            // Try
            try {
                // A null result intent throws here and is caught, so the callback gets null.
                uri = Uri.parse(data.getDataString());
            } catch (Exception e) {
                uri = null;
            }

            // Send
            Close(uri != null ? new Uri[]{uri} : null);

        } else {
            Close(null);
        }
    }

    private static boolean CanTakePhotoFromBuffer() {

        // Matches substrings of the lowercased model name; true means the camera result is read
        // from the intent's bitmap instead of from the media store.
        String deviceModel = Build.MODEL.toLowerCase();

        // Device detection
        if (deviceModel.contains("nexus")) {
            return true;
        }

        if (deviceModel.contains("asus")) {
            return true;
        }

        if (deviceModel.contains("sm-g928f")) {
            return true;
        }

        return false;
    }

    private static ValueCallback<Uri[]> s_filePathCallback = null;
    private static String IMAGE_TYPE = "image/*";
    /**
     * These request codes tell the two started activities apart in onActivityResult, so they must
     * not match codes the host activity uses elsewhere.
     */
    public static final int TAKE_PICTURE_ACTION = 143591;
    public static final int CHOOSE_FILE_ACTION = 143592;
}
