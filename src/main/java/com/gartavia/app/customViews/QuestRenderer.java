/*
 * Renders one Quest as a card row showing the title and description, the distance from the last
 * known location, credits or money, a countdown or expiry date, free-slot progress and the
 * merchant logo. create builds the working renderer: it inflates fragment_quest_row, tags the
 * view, binds the fields, and sets the fonts and the currency icon once. render then sets text and
 * visibility from content each time it runs. Tapping the row posts an OpenQuestEvent with the
 * quest id on BusHelper.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.events.OpenQuestEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.CurrencyHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.helper.GeoHelper;
import com.gartavia.app.helper.TimeHelper;
import com.gartavia.app.model.Quest;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class QuestRenderer extends Renderer<Quest> {

    private static final String TAG = QuestRenderer.class.getSimpleName();
    @InjectView(R.id.tv_card_main_text)
    TextView tvMainText;
    @InjectView(R.id.tv_card_desc_text)
    TextView tvDescText;
    @InjectView(R.id.iv_card_image)
    ImageView ivLogo;
    @InjectView(R.id.tv_card_time_text)
    TextView tvTime;
    @InjectView(R.id.iv_card_place)
    ImageView ivPlace;
    /**
     * Bound to the same view as ivPlace; render shows or hides it together with tvDistance.
     */
    @InjectView(R.id.iv_card_place)
    View mapIcon;
    @InjectView(R.id.tv_card_money_text)
    TextView tvMoney;
    @InjectView(R.id.tv_card_shuriken_text)
    TextView tvShuriken;
    @InjectView(R.id.tv_quest_slots)
    TextView tvSlots;
    @InjectView(R.id.tv_distance)
    TextView tvDistance;
    @InjectView(R.id.pb_slot)
    ProgressBar pbSlots;
    @InjectView(R.id.iv_card_dot_line)
    ImageView ivDotsLine;
    @InjectView(R.id.textViewSlotsAvailables)
    TextView tvSlotsAvailables;

    public QuestRenderer() {
        super();
    }

    private QuestRenderer(Quest feed, LayoutInflater inflater, ViewGroup parent) {
        super(feed, inflater, parent);
        this.rootView = inflater.inflate(R.layout.fragment_quest_row, parent, false);
        this.rootView.setTag(this);
        ButterKnife.inject(this, this.rootView);

        tvMainText.setTypeface(FontsHelper.latoRegularFont);
        tvTime.setTypeface(FontsHelper.latoRegularFont);
        tvMoney.setTypeface(FontsHelper.latoRegularFont);
        // The currency icon comes from the quest given at construction, and render never changes
        // it. It sits at the left of tvMoney, with no other drawables.
        tvMoney.setCompoundDrawablesWithIntrinsicBounds(
                CurrencyHelper.replaceCurrencyThreeSymbolsImage(feed.getCurrency()), 0, 0, 0);
        tvShuriken.setTypeface(FontsHelper.latoRegularFont);
        tvSlots.setTypeface(FontsHelper.latoRegularFont);
        tvDistance.setTypeface(FontsHelper.latoRegularFont);

        // Draws only this image view in a software layer instead of with hardware acceleration.
        ivDotsLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected <T> Renderer create(T feed, LayoutInflater inflater, ViewGroup parent) {
        return new QuestRenderer((Quest) feed, inflater, parent);
    }

    @Override
    public View render(Context ctx) {
        tvMainText.setText(content.getTitle());
        tvDescText.setText(content.getDescription());
        Location location = GeoHelper.getBestLastLocation();
        // Distance shows only for quests that are not digital and only when a last location
        // exists. Otherwise both views are GONE and take no space.
        if (location != null && !content.isDigital()) {
            tvDistance.setVisibility(View.VISIBLE);
            mapIcon.setVisibility(View.VISIBLE);
            double dist = GeoHelper.distance(location.getLatitude(), location.getLongitude(),
                    content.getLat(), content.getLng());
            // Formats the distance with two decimals in the default locale, so 1234.567 becomes
            // "1234.57 " followed by the meters string.
            tvDistance.setText(String.format("%.02f " + ctx.getString(R.string.meters), dist));
        } else {
            tvDistance.setVisibility(View.GONE);
            mapIcon.setVisibility(View.GONE);
        }

        // Credit quests show credits in tvShuriken and hide tvMoney. Other quests show an empty
        // tvMoney that carries only the currency icon set in the constructor.
        if ("credit".equals(content.getType())) {
            tvShuriken.setText(content.getCredits());
            tvShuriken.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setText("");
            tvMoney.setVisibility(View.VISIBLE);
            tvShuriken.setVisibility(View.GONE);
        }

        // The countdown ends slotDuration minutes after joinTime. For example, a quest joined at
        // 10:00 with a 120-minute slot has 90 minutes left at 10:30; 90 is more than 60, so the
        // hours message gets toHours = 1, truncated. At 60 minutes or less, the minute count is
        // shown instead.
        if (content.isInProgress() && content.getSlotDuration() > 0) {
            tvTime.setVisibility(View.VISIBLE);
            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(content.getJoinTime());

            endTime.add(Calendar.MINUTE, content.getSlotDuration());

            // Past the end, 0 minutes are left.
            long millisLeft = Math.max(0, endTime.getTimeInMillis() - System.currentTimeMillis());

            if (TimeUnit.MILLISECONDS.toMinutes(millisLeft) > 60) {
                tvTime.setText(ctx.getString(R.string.quest_slot_time_message_in_hours, TimeUnit.MILLISECONDS.toHours(millisLeft)));
            } else {
                tvTime.setText(ctx.getString(R.string.quest_slot_time_message_in_minutes, TimeUnit.MILLISECONDS.toMinutes(millisLeft)));
            }
        } else if (content.getEndsAt() != null && !content.isCompleted()) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(ctx.getString(R.string.expire_on, DateUtils.formatDateTime(ctx,
                    TimeHelper.getTimestamp(content.getEndsAt()), DateUtils.FORMAT_NUMERIC_DATE)));
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }

        if (!"credit".equals(content.getType())) {
            // Multiplying before dividing keeps integer precision: 3 free slots of 12 give 300 /
            // 12 = 25, while 3 / 12 * 100 would give 0. tvSlots shows the free count in bold over
            // the total, as in "3/12".
            pbSlots.setProgress(content.getFreeSlots() * 100 / content.getTotalSlots());
            tvSlots.setText(Html.fromHtml(String.format("<b>%s</b>/%s", content.getFreeSlots(),
                    content.getTotalSlots())));
        }

        // Slot views are hidden for quests that are in progress, completed or of credit type;
        // INVISIBLE keeps their space in the row.
        if (content.isInProgress() || content.isCompleted() || "credit".equals(content.getType())) {
            pbSlots.setVisibility(View.INVISIBLE);
            tvSlots.setVisibility(View.INVISIBLE);
            tvSlotsAvailables.setVisibility(View.INVISIBLE);
        } else {
            pbSlots.setVisibility(View.VISIBLE);
            tvSlots.setVisibility(View.VISIBLE);
            tvSlotsAvailables.setVisibility(View.VISIBLE);
        }

        // The logo is requested only when there is a context. A placeholder shows while it loads
        // and an error image shows if it fails.
        if (ctx != null) {
            Picasso.with(ctx).load(content.getMerchantLogoUrl()).fit()
                    .placeholder(R.drawable.empty_image_square_3)
                    .error(R.drawable.placeholdrer_error_squere_2)
                    .into(ivLogo);
        }

        // The id is copied into a final local for the listener. The listener is replaced on every
        // render, so a reused row opens the quest it now shows.
        final String itemId = content.getId();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new OpenQuestEvent(itemId));
            }
        });

        return rootView;
    }
}
