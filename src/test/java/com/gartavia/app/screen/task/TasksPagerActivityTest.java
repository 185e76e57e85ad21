/*
 * Walks the tasks screen one task type at a time against the stub server. start() logs in, opens a
 * quest's detail, starts the quest and builds TasksPagerActivity from the intent the detail
 * launched. Each page refuses Next until it is answered (assertRefused checks the error text) and
 * then raises the "done/total" count (assertAccepted). The apps a page calls on, such as camera,
 * scanner, speech, video popup and download manager, are played by answering that page's request.
 * The last Next starts the result screen and SendTasksIntentService, which the tests run by hand
 * before checking the server and the local database.
 */
package com.gartavia.app.screen.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.screen.activities.TaskVideoPopup;
import com.gartavia.app.screen.quest.QuestDetailActivity;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.gartavia.app.services.SendTasksIntentService;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(RobolectricTestRunner.class)
public class TasksPagerActivityTest {

    private GartaViaServer server;
    private Context app;
    /**
     * Set by start(), or replaced directly when a quest is reopened. page, next and answer all
     * read it.
     */
    private TasksPagerActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in, opens the quest's detail as a quest row does, starts it and opens the tasks screen it asks for. */
    private void start(String questId) throws Exception {
        TestSupport.logIn("ana@example.com", "ana12345");
        Intent intent = new Intent(app, QuestDetailActivity.class).putExtra("extra_quest_id", questId);
        QuestDetailActivity detail = Robolectric.buildActivity(QuestDetailActivity.class, intent).setup().get();
        // Waits until the detail shows its task list, so the start button acts on a loaded quest.
        TestSupport.waitUntil(() -> TestSupport.texts(detail.getWindow().getDecorView()).contains("Tasks"));
        detail.findViewById(R.id.btn_start_quest).performClick();
        // A quest with a video task asks about the data first.
        AlertDialog dataWarning = ShadowAlertDialog.getLatestAlertDialog();
        if (dataWarning != null) {
            dataWarning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(TasksPagerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The condition holds at once. The call, like those in next and answer, only gives queued
        // work whatever run TestSupport.waitUntil gives before it checks.
        TestSupport.waitUntil(() -> true);
    }

    /** The page of the task of this type. */
    private TaskFragment page(String type) {
        // Pages are matched by task type among all attached fragments. The result is null when no
        // such page exists, as for the check page before its video has downloaded.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment && type.equals(((TaskFragment) f).task.getType())) {
                return (TaskFragment) f;
            }
        }
        return null;
    }

    private void next(TaskFragment page) throws Exception {
        // Clears messages still showing, so the error text checked afterwards can only come from
        // this click.
        Crouton.cancelAllCroutons();
        page.getView().findViewById(R.id.b_next).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private void assertRefused(TaskFragment page, int reason) throws Exception {
        next(page);
        assertFalse(page.task.isCompleted());
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains(app.getString(reason)));
    }

    private void assertAccepted(TaskFragment page, String progress) throws Exception {
        next(page);
        assertTrue(page.task.isCompleted());
        // The label counts completed tasks over the quest's total. The Sol quest has four tasks,
        // so the first accepted page shows 1/4.
        assertEquals(progress, screen.tvTaskCompleted.getText().toString());
    }

    /** What the device's app answers to the request the page made. */
    private void answer(Intent request, Intent result) throws Exception {
        // Always delivered as RESULT_OK. A null result stands for the camera case, where the photo
        // is written to a file and no data is returned.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        TestSupport.waitUntil(() -> true);
    }

    /** Runs the started IntentService as Android does, on its worker thread. */
    private void runSendService() {
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Takes the service intent the last Next started. startCommand hands it to the
        // IntentService, which runs it on its worker thread.
        Robolectric.buildService(SendTasksIntentService.class, send).create().startCommand(0, 1);
    }

    @Test
    public void pictureQrRadioAndTextTasksAreSentWithThePictureAndTheResultShowsTheReward() throws Exception {
        start("q-cash-sol");

        TaskFragment picture = page("takePicture");
        assertRefused(picture, R.string.error_must_to_take_a_picture);
        picture.getView().findViewById(R.id.ll_container_2).performClick();
        // The click starts a chooser for a result, offering the camera and the gallery.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera app writes the photo where the page asked (Pictures/GartaVia/<task id>.jpg) and returns no data.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GartaVia/t-sol-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG, so the page can decode it for its preview.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(chooser, null);
        assertAccepted(picture, "1/4");

        TaskFragment qr = page("scanQR");
        assertRefused(qr, R.string.error_must_to_scan_correct_qr);
        qr.getView().findViewById(R.id.rl_container).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scan request resolves to an installed activity, so a scanner app can answer it.
        assertNotNull(app.getPackageManager().resolveActivity(scan, 0));
        answer(scan, new Intent().putExtra("SCAN_RESULT", "SOL-DOOR-42").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals(View.VISIBLE, qr.getView().findViewById(R.id.iv_small_ok).getVisibility());
        assertAccepted(qr, "2/4");

        TaskFragment radio = page("radio");
        assertRefused(radio, R.string.error_must_to_select_one_option);
        ((RadioGroup) radio.getView().findViewById(R.id.rb_task_answer)).getChildAt(0).performClick();
        assertAccepted(radio, "3/4");

        // The comment is optional: finishing without it sends the answers and opens the result.
        next(page("text"));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestResultActivity.class.getName(), result.getComponent().getClassName());
        runSendService();

        // The service completes the quest locally, and the server records the participation; both
        // are awaited.
        TestSupport.waitUntil(() -> "completed".equals(server.participations().get(0).state)
                && ADAFrameworkHelper.getInstance(app).getQuest("q-cash-sol").isCompleted());
        GartaViaServer.Participation sent = server.participations().get(0);
        // Answers are sent in task order: the picture's file path, the scanned text, the chosen
        // option and an empty text.
        assertEquals("[{\"takePicture\":\"" + photo.getPath() + "\"},{\"scanQR\":\"SOL-DOOR-42\"},{\"radio\":\"Yes\"},"
                + "{\"text\":\"\"}]", sent.answers.toString());
        // The photo file itself is sent along with the answers, named after its task id.
        assertEquals("t-sol-photo.jpg", sent.pictureName);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent.picture);
        // The server added the quest's reward to the user's cash.
        assertEquals(1750, server.user("ana@example.com").cash);

        QuestResultActivity shown = Robolectric.buildActivity(QuestResultActivity.class, result).setup().get();
        assertEquals("5.00 EUR", shown.tvQuestRewardCash.getText().toString());

        // The sent quest is history: the local history finds it and the History tab shows no time left.
        assertEquals("q-cash-sol", ADAFrameworkHelper.getInstance(app).getHistoryQuests().get(0).getId());
        QuestsPagerActivity quests = Robolectric.buildActivity(QuestsPagerActivity.class).setup().get();
        ViewPager pager = ReflectionHelpers.getField(quests, "mPager");
        // Item 2 is the History tab. The pager and the list are read by reflection because this
        // test lives in another package from the quest screen.
        ListView history = ReflectionHelpers.getField(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2), "list");
        TestSupport.waitUntil(() -> history.getChildCount() == 1);
        assertEquals(View.INVISIBLE, history.getChildAt(0).findViewById(R.id.tv_card_time_text).getVisibility());
    }

    @Test
    public void aPictureIsTakenWithoutAFolderOrResultDataAndKeptWhenAPickFailsOrIsCancelled() throws Exception {
        start("q-cash-sol");
        TaskFragment picture = page("takePicture");
        View take = picture.getView().findViewById(R.id.ll_container_2);
        // The pictures' folder can't be made (a link to itself stands in its place): the chooser still opens, for the gallery.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A link pointing to itself stands where the folder should be, so the folder cannot be
        // created.
        Path folder = Files.createSymbolicLink(new File(pictures, "GartaVia").toPath(), Paths.get("GartaVia"));
        take.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The link is removed so the next click can create the folder and the camera can write
        // into it.
        Files.delete(folder);

        // The camera app returns an intent without data; the photo it wrote can't be decoded for the preview.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        take.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(pictures, "GartaVia/t-sol-photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // An empty intent has no data, so it is handled like the camera case.
        answer(chooser, new Intent());
        assertEquals(photo.getPath(), picture.task.getAnswer().getTakePicture());

        // A gallery picture replaces it; a pick with no local file and a cancelled chooser leave the gallery's.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        // A MediaStore row with a DATA path on disk; the file is written there so the pick
        // resolves to a local file.
        Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File gallery;
        try (Cursor c = screen.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            gallery = new File(c.getString(0));
        }
        gallery.getParentFile().mkdirs();
        Files.write(gallery.toPath(), new byte[]{1, 2, 3});
        take.performClick();
        // The gallery pick replaces the camera photo as the answer.
        answer(shadowOf(screen).getNextStartedActivityForResult().intent, new Intent().setData(picked));
        take.performClick();
        Crouton.cancelAllCroutons();
        // No local file can be found for this uri, so the page shows error_local_image_only and
        // keeps the gallery answer.
        answer(shadowOf(screen).getNextStartedActivityForResult().intent, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.error_local_image_only)));
        take.performClick();
        // A cancelled chooser leaves the answer as it was.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertAccepted(picture, "1/4");
        assertEquals(gallery.getPath(), picture.task.getAnswer().getTakePicture());
    }

    @Test
    public void checkRatingAndActionTasksTheActionOnlyOnceItsVideoIsSeen() throws Exception {
        // Seeds the mall quest with an action task that has a video, which the quest must download
        // before its pages appear.
        TestSupport.seedWithActionTaskVideo(server);
        start("q-cash-mall");
        assertNull(page("check"));
        // The device's download manager fetches the video, then tells the app.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        try (Cursor c = downloads.query(new DownloadManager.Query())) {
            // Exactly one download is queued, the task's video.
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest video = Shadow.extract(((ShadowDownloadManager) Shadow.extract(downloads)).getRequest(id));
        assertEquals("https://img.questapp.example/receipt.mp4", video.getUri().toString());
        File videoFile = new File(video.getDestination().getPath());
        videoFile.getParentFile().mkdirs();
        // Plays the download manager: writes a file at the request's destination, marks the
        // request successful and broadcasts completion with its id.
        Files.write(videoFile.toPath(), new byte[]{0, 0, 0, 24});
        video.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.waitUntil(() -> page("check") != null);
        // Once the download completes, the receiver for completions is unregistered.
        assertTrue(downloadReceivers().isEmpty());

        TaskFragment check = page("check");
        assertRefused(check, R.string.error_must_to_check_one_option_at_less);
        ((ViewGroup) check.getView().findViewById(R.id.ll_task_answer)).getChildAt(1).performClick();
        assertAccepted(check, "1/3");

        TaskFragment rating = page("rating");
        assertRefused(rating, R.string.error_must_to_rate);
        ((RatingBar) rating.getView().findViewById(R.id.rating_task_answer)).setProgress(4);
        assertAccepted(rating, "2/3");

        TaskFragment action = page("actionTask");
        // The action task refuses Next until its video has been watched to the end.
        assertRefused(action, R.string.error_must_to_see_video);
        action.getView().findViewById(R.id.iv_task_image_video).performClick();
        Intent watch = shadowOf(screen).getNextStartedActivityForResult().intent;
        TaskVideoPopup popup = Robolectric.buildActivity(TaskVideoPopup.class, watch).setup().get();
        VideoView player = (VideoView) popup.findViewById(R.id.vv_task_video);
        assertEquals(videoFile.getPath(), shadowOf(player).getVideoPath());
        // The video ending closes the popup, and its result is then passed back to the tasks
        // screen.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(popup.isFinishing());
        answer(watch, shadowOf(popup).getResultIntent());
        next(action);
        assertTrue(action.task.isCompleted());
        // The action is the last of three tasks, so its Next opens the result screen.
        assertEquals(QuestResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private List<BroadcastReceiver> downloadReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void aQuestWithNothingToDownloadLeavesNoDownloadReceiver() throws Exception {
        start("q-credit-survey");
        // A quest with no video registers no receiver for completed downloads.
        assertTrue(downloadReceivers().isEmpty());
    }

    @Test
    public void textBySpeechAndHtmlPageTasks() throws Exception {
        start("q-credit-survey");

        TaskFragment text = page("text");
        assertRefused(text, R.string.error_must_to_answer_the_question);
        text.getView().findViewById(R.id.ib_mic).performClick();
        Intent speech = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Asks for free-form recognition in US English.
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM + " en-US", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL)
                + " " + speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        answer(speech, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("At the market", "At the mall"))));
        // The first recognition result becomes the answer.
        assertAccepted(text, "1/4");
        assertEquals("At the market", text.task.getAnswer().getText());

        TaskFragment html = page("htmlContainer");
        WebView page = (WebView) html.getView().findViewById(R.id.wv);
        TestSupport.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The form loads with an "at=" parameter added to its address.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://survey.questapp.example/form?at="));
        assertRefused(html, R.string.error_must_to_complete_task_html);
        // The form's last page loads the app's finish link.
        shadowOf(page).getWebViewClient().onLoadResource(page, "egn://finish?cd=F-77");
        assertAccepted(html, "2/4");
        assertEquals("F-77", html.task.getAnswer().getHtmlContainer());
    }

    @Test
    public void aFailedSendPutsTheQuestBackInProgressWithItsAnswers() throws Exception {
        start("q-cash-mall");
        TaskFragment check = page("check");
        ((ViewGroup) check.getView().findViewById(R.id.ll_task_answer)).getChildAt(1).performClick();
        next(check);
        ((RatingBar) page("rating").getView().findViewById(R.id.rating_task_answer)).setProgress(4);
        next(page("rating"));
        next(page("actionTask"));
        // Meanwhile the server took this quest as done (sent from elsewhere): it refuses the answers.
        server.participations().get(0).state = "completed";
        runSendService();
        // Marked completed at once; the server's refusal reaches the main thread later.
        while (!ADAFrameworkHelper.getInstance(app).getQuest("q-cash-mall").isCompleted()) {
            Thread.sleep(10);
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification uses the quest id's hashCode as its id.
        TestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        assertEquals(app.getString(R.string.notification_quest_failed),
                shadowOf(shadowOf(notifications).getNotification("q-cash-mall".hashCode())).getContentTitle());
        Quest stored = ADAFrameworkHelper.getInstance(app).getQuest("q-cash-mall");
        // After the refusal, the quest is back in progress and every task is open again.
        assertTrue(stored.isInProgress() && !stored.isCompleted());
        for (Task task : stored.getTasks()) {
            assertFalse(task.isCompleted());
        }

        // Taken up again, the tasks start over with their options and the answers given.
        screen = Robolectric.buildActivity(TasksPagerActivity.class,
                new Intent(app, TasksPagerActivity.class).putExtra("extra_quest_id", "q-cash-mall")).setup().get();
        TestSupport.waitUntil(() -> page("check") != null);
        ViewGroup options = (ViewGroup) page("check").getView().findViewById(R.id.ll_task_answer);
        assertEquals("0/3", screen.tvTaskCompleted.getText().toString());
        // The options are rebuilt, and the checkbox answered before the failed send is still
        // checked.
        assertEquals(3, options.getChildCount());
        assertTrue(((CheckBox) options.getChildAt(1)).isChecked());
    }
}
