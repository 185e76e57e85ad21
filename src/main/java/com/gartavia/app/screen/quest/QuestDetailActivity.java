/*
 * Shows one quest's details and turns the user's button presses into presenter actions. The quest
 * id comes from the launching intent, read in getExtras, or from onNewIntent when the activity is
 * reused. initPresenter hands that id to a new QuestDetailPresenter and gives it this activity as
 * its IQuestDetailScreen, and each onResume asks that presenter for the quest again. The screen
 * methods do the visible work: display fills every view from a Quest, and the navigation, map,
 * warning and alarm methods act on the values passed in. View fields are bound in initLayout, and
 * the presenter is disposed in onDestroy.
 */
package com.gartavia.app.screen.quest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.CurrencyHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.helper.GeoHelper;
import com.gartavia.app.helper.NotifyManager;
import com.gartavia.app.helper.TimeHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.QuestDetailPresenter;
import com.gartavia.app.presenter.interfaces.IQuestDetailPresenter;
import com.gartavia.app.screen.activities.DrawerActivity;
import com.gartavia.app.screen.task.TasksPagerActivity;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// TODO: When there are no slots available must change the screen look. buttons are hidden en maybe a message "No slots available" must be included

public class QuestDetailActivity extends DrawerActivity implements IQuestDetailScreen {

    /**
     * Key for the quest id extra.
     */
    public static final String INTENT_EXTRA_QUEST_ID = "extra_quest_id";

    private static final String TAG = QuestDetailActivity.class.getSimpleName();

    @InjectView(R.id.iv_quest_image) ImageView ivImage;
    @InjectView(R.id.tv_quest_title) TextView tvTitle;
    @InjectView(R.id.tv_quest_description) TextView tvDescription;

    @InjectView(R.id.tv_card_time_text) TextView tvTime;
    @InjectView(R.id.tv_card_money_text) TextView tvCash;
    @InjectView(R.id.tv_card_shuriken_text) TextView tvShurikens;
    @InjectView(R.id.tv_quest_slots) TextView tvSlots;
    @InjectView(R.id.tv_distance) TextView tvDistance;
    @InjectView(R.id.pb_slot) ProgressBar pbSlots;

    @InjectView(R.id.iv_card_dot_line) ImageView ivDotsLine;

    @InjectView(R.id.btn_start_quest) Button btnStartQuest;
    @InjectView(R.id.btn_reserve_quest) Button btnReserveQuest;
    @InjectView(R.id.textViewSlotsAvailables) TextView tvSlotsAvailables;


    @InjectView(R.id.iv_card_place) View mapIcon;

    /**
     * Replaced every time initPresenter runs, including from onNewIntent. The click handlers and
     * the data-warning OK button call whichever instance is current.
     */
    private IQuestDetailPresenter presenter;

    /**
     * Set from the INTENT_EXTRA_QUEST_ID extra. initPresenter passes the value held at that
     * moment, so the id must be read before the presenter is built.
     */
    private String questId;

    /**
     * The action bar home button behaves exactly like Back, so it gets the same slide-out
     * transition from onBackPressed; other items go to DrawerActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The quest is reloaded on every resume, so returning from the tasks or map screen asks for
     * fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - onResume] - (line 57): ");
        presenter.needQuestDetails();
    }

    @Override
    protected boolean isFirstLevel() {
        return false;
    }

    /**
     * dispose runs after super.onDestroy, on the presenter that is current at that point.
     */
    @Override
    protected void onDestroy() {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - onDestroy] - (line 63): ");
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    protected void getExtras() {
        super.getExtras();

        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - getExtras] - (line 42): ");

        Intent i = getIntent();

        if (i != null) {
            questId = i.getExtras().getString(INTENT_EXTRA_QUEST_ID);
            Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - getExtras] - (line 46): id: " + questId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - onNewIntent] - (line 81): on new intent");

        super.onNewIntent(intent);

        // setIntent makes getIntent return the new intent, so the extras read next come from the
        // new quest and not the one that first started the activity.
        setIntent(intent);
        Intent i = getIntent();

        if (i != null) {
            questId = i.getExtras().getString(INTENT_EXTRA_QUEST_ID);
            Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - onNewIntent] - (line 86): on new intent: " + questId);
            // A new presenter for the new quest; onResume then loads it.
            initPresenter();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_quest_detail;
    }

    @Override
    protected void initPresenter() {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - initPresenter] - (line 86): ");

        // The arguments are this activity as the screen, the API service, the ADAFrameworkHelper
        // instance and the current questId.
        presenter = new QuestDetailPresenter(this, GartaViaApiModule.getService(), ADAFrameworkHelper.getInstance(this), questId);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // ButterKnife.inject fills the @InjectView fields and the click handlers. The setFont call
        // below depends on it, since those fields are null until then.
        ButterKnife.inject(this);

        setFont(FontsHelper.latoRegularFont,
                tvTitle,
                tvDescription,
                tvTime,
                tvCash,
                tvShurikens,
                tvSlots,
                tvDistance);

        ivDotsLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void display(Quest content) {

        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailPresenter - needQuestDetails] - (line 54): displaying: " + content);

        Location location = GeoHelper.getBestLastLocation();

        tvCash.setCompoundDrawablesWithIntrinsicBounds(
                CurrencyHelper.replaceCurrencyThreeSymbolsImage(content.getCurrency()),
                0, 0, 0);

        // With no last known location, or for a digital quest, the distance text and the map icon
        // are hidden.
        if (location != null && !content.isDigital()) {
            tvDistance.setVisibility(View.VISIBLE);

            double dist = GeoHelper.distance(location.getLatitude(), location.getLongitude(), content
                    .getLat(), content.getLng());

            // The code treats dist as metres. Above one mile (1609.344 m) it shows miles,
            // otherwise yards at 1.0936133 yards per metre. For example, 3218.688 gives "2.00
            // miles" and 100 gives "109.36 yards".
            if (dist > 1609.344d) {
                tvDistance.setText(String.format("%.02f miles", dist / 1609.344d));
            } else {
                tvDistance.setText(String.format("%.02f yards", dist * 1.0936133d));
            }

        } else {
            tvDistance.setVisibility(View.GONE);
            mapIcon.setVisibility(View.GONE);
        }

        tvTitle.setText(content.getTitle());
        String description = content.getDescription();
        // The tasks header is appended whenever the list has entries, even if every title is
        // empty. Each non-empty title then goes on its own indented line after a middle-dot
        // bullet.
        if (content.getTasks() != null && !content.getTasks().isEmpty()) {
            description = description + getString(R.string.tasks);
            for (Task task : content.getTasks()) {
                if (!TextUtils.isEmpty(task.getTitle())) {
                    description = description + "\n\t\t\u00b7 " + task.getTitle();
                }
            }
        }
        tvDescription.setText(description);


        if (content.isInProgress() && content.getSlotDuration() > 0) {
            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(content.getJoinTime());
            // The slot ends slotDuration minutes after the join time.
            endTime.add(Calendar.MINUTE, content.getSlotDuration());

            // Past the end, 0 minutes are left.
            long millisLeft = Math.max(0, endTime.getTimeInMillis() - System.currentTimeMillis());

            // Example: a user who joined 30 minutes ago with slotDuration 120 has 90 minutes left.
            // Since 90 > 60, the hours message shows toHours = 1, truncated. With exactly 60
            // minutes left, the minutes message is used instead.
            if (TimeUnit.MILLISECONDS.toMinutes(millisLeft) > 60) {
                tvTime.setText(getString(R.string.quest_slot_time_message_in_hours, TimeUnit.MILLISECONDS.toHours(millisLeft), content.getTitle()));
            } else {
                tvTime.setText(getString(R.string.quest_slot_time_message_in_minutes, TimeUnit.MILLISECONDS.toMinutes(millisLeft), content.getTitle()));
            }
        } else if(content.getEndsAt() != null) {
            // When no slot is running, a non-null endsAt is shown as a date only. With neither,
            // the time view is made invisible but keeps its space.
            tvTime.setText(getString(R.string.expire_on, DateUtils.formatDateTime(this, TimeHelper.getTimestamp(content.getEndsAt()), DateUtils.FORMAT_SHOW_DATE)));
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }



        // Credit quests show their credits in the shuriken text and hide the cash view. Any other
        // type hides the shuriken text and clears the cash text, leaving only the currency icon
        // set above.
        if ("credit".equals(content.getType())) {
            tvShurikens.setText(content.getCredits());
            tvCash.setVisibility(View.GONE);
        } else {
            tvCash.setText("");
            tvShurikens.setVisibility(View.GONE);
        }

        Integer freeSlots = content.getFreeSlots();


        if (!"credit".equals(content.getType())) {
            // Integer percentage of free slots: 3 free of 8 gives 300 / 8 = 37.
            pbSlots.setProgress((content.getFreeSlots() * 100) / content.getTotalSlots());

            tvSlots.setText(Html.fromHtml(String.format("<b>%s</b>/%s", content.getFreeSlots(), content.getTotalSlots())));
        }


        // The slot bar, count and label are hidden for quests in progress, completed quests and
        // credit quests.
        if (content.isInProgress() || content.isCompleted() || "credit".equals(content.getType())) {
            pbSlots.setVisibility(View.INVISIBLE);
            tvSlots.setVisibility(View.INVISIBLE);
            tvSlotsAvailables.setVisibility(View.INVISIBLE);
        }

        // A quest with 0 slots stays enabled when it is the user's in progress quest
        // or the user's in reserve quest; a reload with free slots enables the buttons again.
        boolean full = "cash".equals(content.getType()) && freeSlots == 0 && !(content.isInProgress() || content.isInReserve());
        btnStartQuest.setEnabled(!full);
        btnReserveQuest.setEnabled(!full);

        // Completed is checked first, so a completed quest gets the show label even if it is also
        // flagged in reserve or in progress. When none of the three flags is set, the button label
        // and reserve visibility are left as they are.
        if (content.isCompleted()) {
            btnStartQuest.setText(getString(R.string.btn_label_show_quest));
            btnReserveQuest.setVisibility(View.GONE);
        } else if (content.isInReserve()) {
            btnStartQuest.setText(getString(R.string.btn_label_start_quest));
            btnReserveQuest.setVisibility(View.GONE);
        } else if (content.isInProgress()) {
            btnStartQuest.setText(getString(R.string.btn_label_resume_quest));
            btnReserveQuest.setVisibility(View.GONE);
        }

        // Picasso loads the image into ivImage asynchronously, showing one drawable while loading
        // and another on failure.
        Picasso.with(this).load(content.getImageQuestUrl()).placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivImage);
    }


    @Override
    public void navigateToTasks(String questId) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestDetailActivity - navigateToTasks] - (line 138): questID: " + questId);

        Intent i = new Intent(this, TasksPagerActivity.class);

        i.putExtra(TasksPagerActivity.INTENT_EXTRA_QUEST_ID, questId);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same as navigateToTasks, but it also adds the read-only extra set to true.
     */
    @Override
    public void navigateToShowTasks(String questId) {
        Intent i = new Intent(this, TasksPagerActivity.class);

        i.putExtra(TasksPagerActivity.INTENT_EXTRA_QUEST_ID, questId);
        i.putExtra(TasksPagerActivity.INTENT_EXTRA_READ_ONLY, true);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void seeMap(double lat, double lng, String directionLabel) {
        // Locale.ENGLISH keeps a dot as the decimal separator on any device locale. %f prints six
        // decimals, so lat 40.5, lng -3.7 and label "Park" give
        // geo:40.500000,-3.700000?q=40.500000,-3.700000(Park).
        String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", lat, lng, lat, lng, directionLabel);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void displayDataWarning(final boolean startImmediately) {
        String message = getString(R.string.lot_of_data_message);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Important")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                presenter.joinQuest(startImmediately);
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void navigateToInProgress() {
        // Posted through runOnUiThread, so callers on any thread are fine; the activity start
        // itself runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(QuestDetailActivity.this, QuestsPagerActivity.class);
                // Opens the pager at the in-progress tab; REORDER_TO_FRONT brings an existing
                // instance forward instead of stacking a new one.
                i.putExtra(QuestsPagerActivity.INTENT_EXTRA_TAB_INDEX, QuestsPagerActivity.TAB_INDEX_IN_PROGRESS);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
    }

    @Override
    public void createDurationAlarm(final String idQuest, int duration) {
        // Zero or negative durations schedule nothing. Otherwise two notifications are scheduled
        // for the quest from the same duration: one for about-to-end and one for ended.
        if(duration > 0) {
            final NotifyManager notificationManager = NotifyManager.getInstance(getApplicationContext());
            notificationManager.scheduleNotificationForQuestAboutToEnd(idQuest, duration);
            notificationManager.scheduleNotificationForQuestEnded(idQuest, duration);
        }
    }

    @OnClick(R.id.iv_card_place)
    public void onClickPlace() {
        presenter.seeMap();
    }

    @OnClick(R.id.btn_start_quest)
    public void onClickStartQuest() {
        // Every press of the start button passes true to startOrResumeQuest.
        presenter.startOrResumeQuest(true);
    }

    @OnClick(R.id.btn_reserve_quest)
    public void onClickReserveQuest() {
        presenter.reserveQuest();
    }

    /**
     * Uses the reverse of the slide-in transition used when opening the tasks and the map.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
