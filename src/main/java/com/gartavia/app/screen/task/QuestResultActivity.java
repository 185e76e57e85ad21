/*
 * Shows the reward earned for a completed quest. It reads the quest id from the launching intent
 * and asks a presenter for the quest on each resume, and the presenter calls back
 * displayQuestDetails. Back, the home button and a tap on the main layout all go to the quests
 * pager with FLAG_ACTIVITY_CLEAR_TOP. A help button opens the earnings screen.
 */
package com.gartavia.app.screen.task;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.CurrencyHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.presenter.implementations.QuestResultPresenter;
import com.gartavia.app.presenter.interfaces.IQuestResultPresenter;
import com.gartavia.app.screen.activities.DrawerActivity;
import com.gartavia.app.screen.activities.EarningActivity;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

public class QuestResultActivity extends DrawerActivity implements IQuestResultScreen {
	private static final String	TAG			= QuestResultActivity.class.getSimpleName();
	/**
	 * Intent extra key under which callers pass the quest id that getExtras reads.
	 */
	public static final String	INTENT_EXTRA_QUEST_ID	= "extra_quest_id";

	@InjectView(R.id.tv_quest_reward)
	TextView tvQuestRewardCash;
	@InjectView(R.id.tv_quest_stars)
	TextView tvQuestRewardShurikens;
	@InjectView(R.id.tv_quest_final_results)
	TextView tvQuestFinalResults;

	private Quest			quest;

	private String questId;
	private IQuestResultPresenter presenter;

	/**
	 * super is not called, so the default back handling does not run here; CLEAR_TOP closes the
	 * activities above an existing QuestsPagerActivity in the task.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(QuestResultActivity.this, QuestsPagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// Home is handled but still passed to super, whose result is returned for every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_quest_completed;
	}

	@Override
	protected void initPresenter() {
		// questId is captured at construction, so getExtras must already have set it or the
		// presenter receives null.
		presenter = new QuestResultPresenter(this, ADAFrameworkHelper.getInstance(this), questId);
	}

	@Override
	protected void getExtras() {
		super.getExtras();
		Intent i = getIntent();
		if (i != null) {
			questId = i.getExtras().getString(INTENT_EXTRA_QUEST_ID);
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ButterKnife.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on each resume, so displayQuestDetails may run again after returning from
		// another screen.
		presenter.needQuest();
	}

	@Override
	protected boolean isFirstLevel() {
		return false;
	}

	@Optional
	@OnClick(R.id.iv_share_ic)
	public void onClickShare() {
		String shareBody = getString(R.string.share_demo_body);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_demo_subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, quest.getTitle()));
	}

	@Override
	public void displayQuestDetails(Quest quest) {

		this.quest = quest;

		// Type "credit" shows only the credits view and the credit message. Any other type shows
		// cash with a currency icon: for example, cash 5 and currency "EUR" render as "5 EUR".
		if (quest.getType().equals("credit")) {
			tvQuestRewardShurikens.setText(quest.getCredits());
			tvQuestRewardCash.setVisibility(View.GONE);
			tvQuestFinalResults.setText(R.string.task_completed_info_text_shuriken);
		} else {
			tvQuestRewardCash.setCompoundDrawablesWithIntrinsicBounds(CurrencyHelper.replaceCurrencyBlackImage(quest.getCurrency()), 0, 0, 0);
			tvQuestRewardCash.setText(quest.getCash() + " " + quest.getCurrency());
			tvQuestRewardShurikens.setVisibility(View.GONE);
			tvQuestFinalResults.setText(R.string.task_completed_info_text_cash);
		}
	}

	@Override
	public void exit() {
		finish();
	}

	@OnClick(R.id.rl_main_result)
	public void onClickMainLayout() {
		onBackPressed();
	}

	@OnClick(R.id.btn_howdoi_get_paid)
	public void onClickPaymentHelp() {
		Intent intent = new Intent(QuestResultActivity.this, EarningActivity.class);
		startActivity(intent);
	}
}
