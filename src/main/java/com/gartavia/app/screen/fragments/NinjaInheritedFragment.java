/*
 * Shows five profile rows (birthday, gender, native language, other languages, ethnic group), each
 * with a leading icon, a text and an ok marker, plus a loading view. Values come from the
 * arguments, which carry only native language and ethnic group, or from a UserProfileEvent
 * received over the bus between onResume and onPause. onCreate reads the arguments, then
 * onCreateView finds each row's children and calls updateView. Each event refills the fields and
 * calls updateView again, and row clicks go to the inherited onEditTextViewClicked.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.events.UserProfileEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ResourceHelper;
import com.gartavia.app.model.UserProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class NinjaInheritedFragment extends NinjaBaseFragment {

    private static final String TAG = NinjaInheritedFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance(String, String) and read back in onCreate.
     */
    private static final String INTENT_EXTRA_NATIVE_LANGUAGE = "intent_extra_native_language";
    private static final String INTENT_EXTRA_ETHNIC = "intent_extra_ethnic";

    @InjectView(R.id.v_age)
    View vAge;
    @InjectView(R.id.v_gender)
    View vGender;
    @InjectView(R.id.v_native_language)
    View vNativeLanguage;
    @InjectView(R.id.v_other_languages)
    View vOtherLanguages;
    @InjectView(R.id.v_ethnic)
    View vEthnic;
    @InjectView(R.id.pb_loading)
    View vLoading;
    TextView tvAge;
    TextView tvGender;
    TextView tvNativeLanguage;
    TextView tvOtherLanguages;
    TextView tvEthnic;
    ImageView ivStarAge;
    ImageView ivStarGender;
    ImageView ivStarNativeLanguage;
    ImageView ivStarOtherLanguages;
    ImageView ivStarEthnic;
    ImageView ivOkIconAge;
    ImageView ivOkIconGender;
    ImageView ivOkIconNativeLanguage;
    ImageView ivOkIconOtherLanguages;
    ImageView ivOkIconEthnic;
    private String nativeLanguage;
    private String ethnic;
    private String age;
    private String gender;
    private ArrayList<String> otherLanguages;
    /**
     * Stays true until some profile data is known, and decides whether vLoading is shown.
     */
    private boolean isLoading;

    /**
     * Without arguments the fragment starts in the loading state and waits for a profile event.
     */
    public static NinjaInheritedFragment newInstance() {
        NinjaInheritedFragment fragment = new NinjaInheritedFragment();
        return fragment;
    }

    /**
     * Pre-fills two values so they show at once with no loading view; age, gender and other
     * languages keep their placeholders until an event arrives.
     */
    public static NinjaInheritedFragment newInstance(String nativeLanguage, String ethnic) {
        NinjaInheritedFragment fragment = new NinjaInheritedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_NATIVE_LANGUAGE, nativeLanguage);
        bundle.putString(INTENT_EXTRA_ETHNIC, ethnic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if(null != bundle){
            // A missing key gives an empty string, which updateView treats as no value.
            nativeLanguage = bundle.getString(INTENT_EXTRA_NATIVE_LANGUAGE, "");
            ethnic = bundle.getString(INTENT_EXTRA_ETHNIC, "");
            isLoading = false;
        } else {
            isLoading = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row views come from this layout; attachToRoot is false because the view is returned
        // for the container to attach.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_ninja_inherited, container, false);

        // Must run first, because the lookups below search inside the injected row views.
        ButterKnife.inject(this, rootView);

        // Every row uses the same child ids, so each lookup is scoped to its own row view rather
        // than rootView to get that row's child.
        ivStarAge = ButterKnife.findById(vAge, R.id.iv_icon);
        ivStarGender = ButterKnife.findById(vGender, R.id.iv_icon);
        ivStarNativeLanguage = ButterKnife.findById(vNativeLanguage, R.id.iv_icon);
        ivStarOtherLanguages = ButterKnife.findById(vOtherLanguages, R.id.iv_icon);
        ivStarEthnic = ButterKnife.findById(vEthnic, R.id.iv_icon);

        tvAge = ButterKnife.findById(vAge, R.id.tv_text);
        tvGender = ButterKnife.findById(vGender, R.id.tv_text);
        tvNativeLanguage = ButterKnife.findById(vNativeLanguage, R.id.tv_text);
        tvOtherLanguages = ButterKnife.findById(vOtherLanguages, R.id.tv_text);
        tvEthnic = ButterKnife.findById(vEthnic, R.id.tv_text);

        ivOkIconAge = ButterKnife.findById(vAge, R.id.iv_icon_ok);
        ivOkIconGender = ButterKnife.findById(vGender, R.id.iv_icon_ok);
        ivOkIconNativeLanguage = ButterKnife.findById(vNativeLanguage, R.id.iv_icon_ok);
        ivOkIconOtherLanguages = ButterKnife.findById(vOtherLanguages, R.id.iv_icon_ok);
        ivOkIconEthnic = ButterKnife.findById(vEthnic, R.id.iv_icon_ok);

        ivStarAge.setImageResource(R.drawable.ic_small_calendar);
        ivStarGender.setImageResource(R.drawable.ic_small_sex);
        ivStarNativeLanguage.setImageResource(R.drawable.ic_small_talk);
        ivStarOtherLanguages.setImageResource(R.drawable.ic_small_talk);
        ivStarEthnic.setImageResource(R.drawable.ic_small_world);

        // Shows argument values or placeholders right away, and shows the loading view when no
        // arguments were given.
        updateView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedFragment - onResume] - (line 112): ");
        // Events arrive only while registered, from here until onPause.
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
    }

    @Subscribe
    public void userProfileAvailable(final UserProfileEvent event) {
        Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedFragment - userProfileAvailable] - (line 99): event: " + event);
        // An event without a profile is ignored, so the loading view stays as it was.
        if (null != event.getProfile()) {
            Crashlytics.log(Log.DEBUG, TAG, "[NinjaInheritedFragment - userProfileAvailable] - (line 101): profile: " + event.getProfile());
            UserProfile p = event.getProfile();
            nativeLanguage = p.getNativeLanguage();
            // Profile values replace any values taken from the arguments.
            otherLanguages = p.getOtherLanguages();
            ethnic = p.getEthnicGroup();
            age = p.getBirthday();
            // keep only the date part of an ISO timestamp
            if(null != age && age.contains("T")){
                // For example, "1990-05-12T00:00:00" becomes "1990-05-12", while a value without a
                // T is kept whole.
                age = age.substring(0, age.indexOf("T"));
            }
            gender = p.getGender();
            isLoading = false;
            updateView();
        }
    }

    private void updateView() {
        // Each flag decides both the row's text (the value or a label placeholder) and whether the
        // row's ok marker is VISIBLE or GONE.
        boolean hasOtherLanguages = null != otherLanguages && !otherLanguages.isEmpty();
        // The native language counts only if its key also resolves to a non-empty string, so a key
        // with no text falls back to the label.
        boolean hasNativeLenguage = !TextUtils.isEmpty(nativeLanguage) && !TextUtils.isEmpty(ResourceHelper.getStringFromKey(nativeLanguage, ""));
        boolean hasEthnic = !TextUtils.isEmpty(ethnic);
        boolean hasAge = !TextUtils.isEmpty(age);
        boolean hasGender = !TextUtils.isEmpty(gender);

        tvAge.setText(hasAge ? age: getString(R.string.label_birthday));
        // Gender passes R.string.other as the lookup fallback, while native language and ethnic
        // group pass an empty string. Ethnic group is checked on its raw key only.
        tvGender.setText(hasGender ? ResourceHelper.getStringFromKey(gender, getString(R.string.other)) : getString(R.string.label_gender));
        tvNativeLanguage.setText(hasNativeLenguage ? ResourceHelper.getStringFromKey(nativeLanguage, "") : getString(R.string.label_native_language));
        // This branch is reached only when the list is non-empty, which getOtherLanguagesAsString
        // needs.
        tvOtherLanguages.setText(hasOtherLanguages ? getOtherLanguagesAsString(otherLanguages) : getString(R.string.label_other_languages));
        tvEthnic.setText(hasEthnic ? ResourceHelper.getStringFromKey(ethnic, "") : getString(R.string.label_ethnic_group));

        if (hasNativeLenguage){
            ivOkIconNativeLanguage.setVisibility(View.VISIBLE);
        } else {
            ivOkIconNativeLanguage.setVisibility(View.GONE);
        }

        if (hasOtherLanguages){
            ivOkIconOtherLanguages.setVisibility(View.VISIBLE);
        } else {
            ivOkIconOtherLanguages.setVisibility(View.GONE);
        }

        if (hasEthnic){
            ivOkIconEthnic.setVisibility(View.VISIBLE);
        } else {
            ivOkIconEthnic.setVisibility(View.GONE);
        }

        if (hasAge){
            ivOkIconAge.setVisibility(View.VISIBLE);
        } else {
            ivOkIconAge.setVisibility(View.GONE);
        }

        if (hasGender){
            ivOkIconGender.setVisibility(View.VISIBLE);
        } else {
            ivOkIconGender.setVisibility(View.GONE);
        }

        // The loading view shows until a profile has arrived or was passed in as arguments.
        vLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends each translated name followed by ", ", then removes the last comma, so keys
     * resolving to A and B give "A, B " with the final space kept. An empty list would make
     * lastIndexOf return -1 and deleteCharAt throw.
     */
    private String getOtherLanguagesAsString(final ArrayList<String> otherLanguages) {
        final StringBuilder sb = new StringBuilder();
        for(String l: otherLanguages) {
            sb.append(ResourceHelper.getStringFromKey(l, "")).append(", ");
        }
        // drop the trailing separator comma
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Bound to the five rows by the generated injector, and the clicked row view is passed on
     * unchanged.
     */
    @OnClick({R.id.v_age, R.id.v_gender, R.id.v_native_language, R.id.v_other_languages, R.id.v_ethnic})
    public void showEditMode(View view){
        onEditTextViewClicked.showEditMode(view);
    }

}
