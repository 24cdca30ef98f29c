package application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import helper.LanguagePrefs;

/**
 * Application base: keeps the list of open activities and supplies the locale of the chosen
 * language (the {@link #getLocaleMap()} entry for the stored language) to the screens that support
 * multi-language.
 */
public abstract class ActivityTracker extends Application {

    private static ActivityTracker instance;

    /**
     * Open activities, oldest first.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Locales by stored language value.
     */
    public abstract Map<Integer, Locale> getLocaleMap();

    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    protected boolean isPrivacyAgreed() {
        return false;
    }

    public boolean isSplashEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * The running application.
     */
    public static ActivityTracker getApp() {
        return instance;
    }

    /**
     * Finishes every open activity.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The context with the chosen language's locale; unchanged when the application does not
     * support multi-language or no language (or one without a locale) is stored.
     */
    public static Context wrapLocale(Context base) {
        if (instance == null || !instance.shouldSupportMultiLanguage()) {
            return base;
        }
        Map<Integer, Locale> locales = instance.getLocaleMap();
        Locale locale = locales == null ? null : locales.get(LanguagePrefs.getLanguage(-1));
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
