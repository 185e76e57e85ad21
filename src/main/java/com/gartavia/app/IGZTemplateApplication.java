/*
 * Starts the app's process-wide services in onCreate, which Android runs once per process before
 * any activity, service or receiver is created. Crash reporting is set up first, then each helper
 * gets the application context, and BusHelper is set up with no context. Last, the Facebook SDK
 * logs an app activation using the app id from string resources.
 */
package com.gartavia.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.CrittercismHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.helper.GeoHelper;
import com.gartavia.app.helper.LocationHelper;
import com.gartavia.app.helper.PackageHelper;
import com.gartavia.app.helper.ResourceHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.facebook.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

public class IGZTemplateApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        CrittercismHelper.init(this);

        SharedPreferencesManager.init(this);
        GCM.init(this);
        LocationHelper.init(this);
        AnalyticsTracker.init(this);
        ErrorManager.init(this);
        ResourceHelper.init(this);
        GeoHelper.init(this);
        BusHelper.init();
        FontsHelper.init(this);
        PackageHelper.init(this);
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
    }
}
