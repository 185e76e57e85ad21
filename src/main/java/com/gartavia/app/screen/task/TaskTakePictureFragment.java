/*
 * Shows a photo task: the question, a preview of the chosen picture and, unless read-only, a tap
 * target that opens a chooser between the gallery and each camera app. The chosen image comes back
 * through onActivityResult as a local path in fileUri. validateAndUpdateTask then copies that path
 * into the task's answer and sets the completed flag, and previewPicture loads the answer's
 * picture into the image view, scaled to fit 350 by 350. setupLayout runs again whenever the
 * fragment is shown, so the preview follows the stored answer.
 */
package com.gartavia.app.screen.task;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Task;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskTakePictureFragment extends TaskFragment {

    private static final String TAG = TaskTakePictureFragment.class.getSimpleName();

    /**
     * A null task gives a null fragment. Otherwise the task and both flags travel in the arguments
     * bundle, which the framework keeps when it re-creates the fragment.
     */
    public static TaskFragment newInstance(Task task, boolean readOnly, boolean lastTask) {
        if (task == null) {
            return null;
        }

        TaskFragment f = new TaskTakePictureFragment();

        Bundle args = new Bundle();

        args.putParcelable(INTENT_EXTRA_TASK, task);
        args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
        args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_task_type_take_picture;
    }

    /**
     * Folder made under the public Pictures directory to hold camera shots.
     */
    private static final String IMAGE_DIRECTORY_NAME = "GartaVia";

    // Activity request codes
    private static final int CAPTURE_IMAGE_REQUEST_CODE = 100;

    @InjectView(R.id.iv_captured_image)
    ImageView ivPicture;
    @InjectView(R.id.tv_take_picture)
    TextView tvTakePicture;
    @InjectView(R.id.tv_task_question)
    TextView tvTaskQuestion;

    // file url to store image
    private Uri fileUri;
    // file url the camera apps are told to write to
    private Uri cameraUri;

    @Override
    protected void setupLayout() {
        Crashlytics.log(Log.DEBUG, TAG, "[TaskSimpleTextFragment - setupLayout] - (line 53): " + task);
        tvTaskQuestion.setText(task.getQuestion());

        // Read-only tasks lose the take-picture label, but an existing picture is still previewed
        // below.
        if (readOnly) {
            tvTakePicture.setVisibility(View.GONE);
        }

        // Loads a picture already stored in the answer, with Picasso's memory cache allowed.
        previewPicture(false);
    }

    @Override
    public boolean validateAndUpdateTask() {
        Answer answer = task.getAnswer();
        try {
            // Takes the path part of fileUri. While no picture has been picked or previewed,
            // fileUri is null, the call throws and the answer gets an empty string.
            answer.setTakePicture(fileUri.getPath());
        } catch (Exception e) {
            answer.setTakePicture("");
        }

        // The completed flag follows whether answer.getPicture() is non-null, and that flag is
        // also the return value.
        task.setCompleted(answer.getPicture() != null);
        return task.isCompleted();
    }

    /**
     * The view injector sets this as the click handler of ll_container_2; a read-only fragment
     * ignores the tap.
     */
    @OnClick(R.id.ll_container_2)
    public void onTakePictureClick() {
        if (!readOnly) {
            openImageIntent();
        }
    }

    /**
     * Builds a chooser with gallery pick as the main entry and one explicit capture intent per
     * camera activity found. Each capture intent is told to write into cameraUri.
     */
    private void openImageIntent() {

        // Determine Uri of camera image to save.
        File sdImageMainDirectory = getOutputMediaFile();
        // cameraUri is kept because a camera that honours EXTRA_OUTPUT may return no data. The
        // result handler then takes it as fileUri. Without a folder only the gallery is offered.
        cameraUri = sdImageMainDirectory != null ? Uri.fromFile(sdImageMainDirectory) : null;

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        // With no output file there is nowhere to send a camera shot, so no camera apps are
        // queried and the list stays empty.
        final List<ResolveInfo> listCam = cameraUri != null ? packageManager.queryIntentActivities(captureIntent, 0) : new ArrayList<ResolveInfo>();
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            // One explicit intent per resolved camera activity, so each appears as its own entry
            // in the chooser beside the gallery.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // Every camera intent gets the same output Uri, so whichever camera app is picked
            // writes to this task's file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // The result comes back to onActivityResult under CAPTURE_IMAGE_REQUEST_CODE, whichever
        // source was chosen.
        startActivityForResult(chooserIntent, CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Shows the string resource as a short alert Crouton over the hosting activity.
     */
    private void displayMessage(int message) {
        Configuration config = new Configuration.Builder().setDuration(Configuration.DURATION_SHORT).build();
        Crouton.makeText(getActivity(), message, Style.ALERT).setConfiguration(config).show();
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        switch (requestCode) {
            // Only results for this request code are handled; any other code passes through the
            // switch with no effect.
            case CAPTURE_IMAGE_REQUEST_CODE: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Crashlytics.log(Log.DEBUG, TAG, "[" + this.getClass().getName() + " - onActivityResult]");
                        // No data Uri means the camera result: it was written to cameraUri, set in
                        // openImageIntent.
                        if (data == null || data.getData() == null) {
                            // Image captured and saved to cameraUri specified in the Intent
                            fileUri = cameraUri;
                        } else {
                            String path = null;
                            Cursor cursor = null;
                            try {
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                                // A gallery pick returns a content Uri, and its DATA column is
                                // queried to turn it into a file path the preview can decode.
                                cursor = getActivity().getContentResolver().query(
                                        data.getData(), filePathColumn, null, null, null);

                                // A null cursor or a failing read throws here or in the next
                                // steps, and the catch below turns that into a null path.
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                            } catch (Exception ex) {
                                Crashlytics.log(Log.DEBUG, TAG, "[" + this.getClass().getName() + " - onActivityResult]: error on get image from intent data");
                                path = null;
                            } finally {
                                // The cursor is closed on every path, including after an
                                // exception.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // Missing or remote paths are refused with a message. fileUri keeps the
                            // previous answer's picture.
                            if (path == null || path.contains("https://") || path.contains("http://")) {
                                displayMessage(R.string.error_local_image_only);
                                return;
                            } else {
                                // For a plain path such as /sdcard/a.jpg, getPath in
                                // validateAndUpdateTask gives back the same string.
                                fileUri = Uri.parse(path);
                            }
                        }
                        // The new path goes into the answer before the preview, because
                        // previewPicture reads the picture from the answer, not from fileUri.
                        validateAndUpdateTask();
                        // skipCache is true because the camera file keeps the same name for a
                        // task, so a copy held in memory could be the earlier shot.
                        previewPicture(true);
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        // User cancelled the image capture
                        Log.i(TAG, "The user canceled the image capture");
                        break;
                    }
                    // Any other result code is only logged; fileUri and the answer stay as they
                    // were.
                    default: {
                        // Image capture failed
                        Log.w(TAG, "Image capture failed");
                        break;
                    }

                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The question and preview are rebuilt each time this fragment becomes visible again after
        // being hidden.
        if (hidden == false) {
            setupLayout();
        }
    }

    /**
     * Bounding box for the preview; previewPicture scales a local image to fit inside it while
     * keeping its shape.
     */
    private static final double MAX_PICTURE_WIDTH = 350;
    private static final double MAX_PICTURE_HEIGHT = 350;

    /**
     * Display image from a path to ImageView
     */
    private void previewPicture(boolean skipCache) {
        Answer answer = task.getAnswer();
        // Nothing loads for a missing answer or an empty picture string, so the view keeps what it
        // showed.
        if ((answer != null) && !TextUtils.isEmpty(answer.getTakePicture())) {
            RequestCreator requestCreator;
            // Any string starting with http, https included, loads as a URL; every other string is
            // taken as a local file path.
            if (answer.getTakePicture().startsWith("http") || answer.getTakePicture().startsWith("https")) {
                requestCreator = Picasso.with(getActivity())
                        .load(answer.getTakePicture())
                        .placeholder(R.drawable.empty_img)
                        .error(R.drawable.empty_img);
            } else {
                File image = new File(answer.getTakePicture());
                // fileUri follows the stored picture, so a later validateAndUpdateTask writes the
                // same path back instead of clearing it.
                fileUri = Uri.fromFile(image);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read: outWidth and outHeight are filled without allocating
                // the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(answer.getTakePicture(), options);

                Log.d(TAG, "[TaskTakePictureFragment - previewPicture] - (line 136): height: " + options.outHeight);
                Log.d(TAG, "[TaskTakePictureFragment - previewPicture] - (line 137): wight: " + options.outWidth);

                int height = options.outHeight;
                int wight = options.outWidth;

                // Example: an image 1200 wide and 900 high becomes 466 by 350 here. The width step
                // below then makes it 350 by 262, so both sides fit the box with about the same
                // shape.
                if (height > MAX_PICTURE_HEIGHT) {
                    double rate = MAX_PICTURE_HEIGHT / height;
                    height = (int) MAX_PICTURE_HEIGHT;
                    wight = (int) (wight * rate);
                }
                if (wight > MAX_PICTURE_WIDTH) {
                    double rate = MAX_PICTURE_WIDTH / wight;
                    wight = (int) MAX_PICTURE_WIDTH;
                    height = (int) (height * rate);
                }
                Log.d(TAG, "[TaskTakePictureFragment - previewPicture] - (line 136): height: " + height);
                Log.d(TAG, "[TaskTakePictureFragment - previewPicture] - (line 137): wight: " + wight);

                requestCreator = Picasso.with(getActivity())
                        .load(image)
                        .placeholder(R.drawable.empty_img)
                        .error(R.drawable.empty_img);
                // A file that is gone or can't be decoded leaves the bounds at -1 or 0: it is not
                // resized, and the load shows the error image.
                if (options.outHeight > 0 && options.outWidth > 0) {
                    requestCreator.resize(wight, height);
                }
            }
            // Bypasses Picasso's memory cache for this load, so the file is decoded again.
            if (skipCache) {
                requestCreator.skipMemoryCache();
            }
            // The load runs asynchronously; the placeholder shows until it finishes.
            requestCreator.into(ivPicture);
        }
    }

    /**
     * Creating file uri to store image
     */
    private File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs also creates missing parent folders. A failure is only logged and ends in
            // null.
            if (!mediaStorageDir.mkdirs()) {
                Crashlytics.log(Log.DEBUG, TAG, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile = new File(
                mediaStorageDir.getPath() + File.separator +
                        task.getId() + ".jpg");


        // The name depends only on the task id, e.g. task 42 gives 42.jpg in that folder, so every
        // capture for one task uses the same file.
        return mediaFile;
    }

    @Override
    protected Intent getShareIntent() {
        // Shares only text: the fixed message, with the app label as subject. The picture itself
        // is not attached.
        String shareBody = getActivity().getString(R.string.share_answer_message_for_pictures);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_label));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        return sharingIntent;
    }

    @Override
    protected String getTaskIncompleteReason() {
        return getActivity().getString(R.string.error_must_to_take_a_picture);
    }
}
