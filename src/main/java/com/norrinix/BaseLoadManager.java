/*
 * Implements the load half of ReaperLoadManager. Each load method builds its ad type's policy from
 * the ad space's settings and the listener. request then fetches the position's AdRequester from
 * the shared ReaperApi, attaches the policy and starts the load with an activity. Overloads
 * without an activity pass null, and resolveActivity replaces that with the unpaused activity it
 * finds in ActivityThread by reflection. Splash ads skip request and build a SplashView directly.
 */
package com.norrinix;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperLoadManager;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.AppDialogClickListener;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeDrawFeedAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashViewListener;
import com.norrinix.loader.listener.StreamAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPositionPolicy;
import com.norrinix.loader.policy.InteractTemplatePolicy;
import com.norrinix.loader.policy.NativeDrawFeedPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.ReaperCombineVideoAdPolicy;
import com.norrinix.loader.policy.StreamPolicy;
import com.norrinix.loader.policy.TemplateDrawVideoPolicy;
import com.norrinix.loader.view.SplashView;

import java.util.Map;

/**
 * The load methods of ReaperLoadManager: each builds its ad type's policy around the listener and
 * requests the position with it.
 */
public abstract class BaseLoadManager implements ReaperLoadManager {
    public static final String TAG = "BaseLoadManager";
    public final Context mContext;
    public final ReaperApi reaperApi;

    public BaseLoadManager(Context context, ReaperApi reaperApi) {
        // Only the application context is kept, so the manager holds no activity. The builders
        // that take a context get this one.
        this.mContext = context.getApplicationContext();
        this.reaperApi = reaperApi;
    }

    /**
     * Hands out ReaperLoadManagerImpl.getInstance instead of constructing a subclass here.
     */
    public static ReaperLoadManager create(Context context, ReaperApi api) {
        return ReaperLoadManagerImpl.getInstance(context, api);
    }

    /**
     * The given activity, else the app's activity in front (found in its ActivityThread), for
     * networks that need one to load.
     */
    public Activity resolveActivity(Activity activity) {
        if (activity != null) {
            return activity;
        }
        // currentActivityThread is a static method, so it is invoked with a null target. The null
        // check below and the instanceof Map test let a failed lookup fall through to returning
        // null.
        Object thread = ReflectionUtils.invokeMethodByClassName(null, "android.app.ActivityThread",
                "currentActivityThread", new Class[0], new Object[0]);
        Object records = thread == null ? null
                : ReflectionUtils.getFieldByClassName(thread, "android.app.ActivityThread", "mActivities");
        // mActivities maps tokens to activity records. The first record whose paused field is
        // exactly Boolean.FALSE wins. A true or missing (null) field is skipped, and the map's
        // iteration order decides between several unpaused records.
        if (records instanceof Map) {
            for (Object record : ((Map<?, ?>) records).values()) {
                // Fields are looked up on the record's runtime class, so they are found whatever
                // that class is named.
                String recordClass = record.getClass().getName();
                if (Boolean.FALSE.equals(ReflectionUtils.getFieldByClassName(record, recordClass, "paused"))) {
                    return (Activity) ReflectionUtils.getFieldByClassName(record, recordClass, "activity");
                }
            }
        }
        // Reached when no record is unpaused or the reflection gave nothing, so the requester is
        // then given a null activity.
        return null;
    }

    private void request(ReaperAdSpace adSpace, Activity activity, AdRequestPolicy policy) {
        Preconditions.checkNotNull(adSpace, "adSpace不能为null");
        Logger.debug(TAG, policy.getTypeName() + " " + adSpace);
        // The requester is found by position id alone. Setting the policy before requestAd is what
        // ties this call's ad type, sizes and listener to that load.
        AdRequester requester = reaperApi.getAdRequester(adSpace.getPosId());
        requester.setAdRequestPolicy(policy);
        // activity may be null here, because every short overload passes null and relies on this
        // fallback.
        requester.requestAd(resolveActivity(activity));
    }

    @Override
    public int showOpenOrInstallAppDialog(AppDialogClickListener listener) {
        // Delegates straight to ReaperApi and returns its int result unchanged.
        return reaperApi.showOpenOrInstallAppDialog(listener);
    }

    @Override
    public void reportPV(String posId) {
        reaperApi.reportPV(posId);
    }

    @Override
    public void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, BannerPositionAdListener listener) {
        // Same load with a null activity, which request later resolves to the foreground activity.
        loadBannerPositionAd(adSpace, null, listener);
    }

    @Override
    public void loadBannerPositionAd(ReaperBannerPositionAdSpace adSpace, Activity activity,
                                     BannerPositionAdListener listener) {
        // The ad space's AdSize is converted to the policy's enum by constant name. valueOf throws
        // IllegalArgumentException if a name has no match in BannerPositionPolicy.AdSize.
        BannerPositionPolicy.Builder builder = new BannerPositionPolicy.Builder(mContext,
                BannerPositionPolicy.AdSize.valueOf(adSpace.getAdSize().name()))
                .setListener(listener);
        // Only a positive width or height is passed, so 0 or a negative value leaves the builder's
        // own default.
        if (adSpace.getWidth() > 0) {
            builder.setWidth(adSpace.getWidth());
        }
        if (adSpace.getHeight() > 0) {
            builder.setHeight(adSpace.getHeight());
        }
        // Unlike the sizes, the dislike flag is always passed, both true and false.
        builder.showDislikeView(adSpace.isShowDislike());
        request(adSpace, activity, builder.build());
    }

    @Override
    public void loadDrawVideoAd(ReaperExpressAdSpace adSpace, DrawFeedExpressAdListener listener) {
        loadDrawVideoAd(adSpace, null, listener);
    }

    @Override
    public void loadDrawVideoAd(ReaperExpressAdSpace adSpace, Activity activity,
                                DrawFeedExpressAdListener listener) {
        // The draw video builder takes mContext, while the express feed builder below takes no
        // context.
        TemplateDrawVideoPolicy.Builder builder = new TemplateDrawVideoPolicy.Builder(mContext)
                .setListener(listener);
        // Same positive-only rule for view sizes as the banner, for example 0 × 300 sets only the
        // height to 300.
        if (adSpace.getAdViewWidth() > 0) {
            builder.setViewWidth(adSpace.getAdViewWidth());
        }
        if (adSpace.getAdViewHeight() > 0) {
            builder.setViewHeight(adSpace.getAdViewHeight());
        }
        request(adSpace, activity, builder.build());
    }

    @Override
    public void loadExpressFeedAd(ReaperExpressAdSpace adSpace, NativeExpressAdListener listener) {
        loadExpressFeedAd(adSpace, null, listener);
    }

    @Override
    public void loadExpressFeedAd(ReaperExpressAdSpace adSpace, Activity activity,
                                  NativeExpressAdListener listener) {
        NativeExpressPolicy.Builder builder = new NativeExpressPolicy.Builder().setListener(listener);
        if (adSpace.getAdViewWidth() > 0) {
            builder.setViewWidth(adSpace.getAdViewWidth());
        }
        if (adSpace.getAdViewHeight() > 0) {
            builder.setViewHeight(adSpace.getAdViewHeight());
        }
        request(adSpace, activity, builder.build());
    }

    @Override
    public void loadInteractionAd(ReaperAdSpace adSpace, InteractionExpressAdListener listener) {
        loadInteractionAd(adSpace, null, listener);
    }

    @Override
    public void loadInteractionAd(ReaperAdSpace adSpace, Activity activity,
                                  InteractionExpressAdListener listener) {
        // Interaction ads carry no size settings from the ad space, only the listener.
        request(adSpace, activity, new InteractTemplatePolicy.Builder(mContext).setListener(listener).build());
    }

    @Override
    public void loadNativeAd(ReaperAdSpace adSpace, NativeAdListener listener) {
        loadNativeAd(adSpace, null, listener);
    }

    @Override
    public void loadNativeAd(ReaperAdSpace adSpace, Activity activity, NativeAdListener listener) {
        request(adSpace, activity, new NativePolicy.Builder().setListener(listener).build());
    }

    @Override
    public void loadNativeDrawFeedAd(ReaperExpressAdSpace adSpace, Activity activity,
                                     NativeDrawFeedAdListener listener) {
        // The activity is resolved here for the policy and again inside request for the requester.
        // Both calls return the same activity unless the foreground one changes between them.
        NativeDrawFeedPolicy.Builder builder = new NativeDrawFeedPolicy.Builder().setListener(listener)
                .setActivity(resolveActivity(activity));
        if (adSpace.getAdViewWidth() > 0) {
            builder.setViewWidth(adSpace.getAdViewWidth());
        }
        if (adSpace.getAdViewHeight() > 0) {
            builder.setViewHeight(adSpace.getAdViewHeight());
        }
        request(adSpace, activity, builder.build());
    }

    @Override
    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, RewardedVideoAdListener listener) {
        loadRewardedVideoAd(adSpace, null, listener);
    }

    @Override
    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace adSpace, Activity activity,
                                    RewardedVideoAdListener listener) {
        // The orientation is always copied, while server verification options are set only when
        // the ad space has them.
        ReaperCombineVideoAdPolicy.Builder builder = new ReaperCombineVideoAdPolicy.Builder(mContext)
                .setListener(listener)
                .setOrientation(adSpace.getOrientation());
        if (adSpace.getServerVerificationOptions() != null) {
            builder.setServerVerificationOptions(adSpace.getServerVerificationOptions());
        }
        request(adSpace, activity, builder.build());
    }

    @Override
    public void loadSplashAd(ReaperSplashAdSpace adSpace, Activity activity, ViewGroup container,
                             SplashViewListener listener) {
        // Splash loads do not go through request, so they repeat its null check on adSpace
        // themselves.
        Preconditions.checkNotNull(adSpace, "adSpace不能为null");
        // Splash needs a real activity, because SplashView is built and created with it. There is
        // no resolveActivity fallback, so a null activity fails here.
        Preconditions.checkNotNull(activity, "activity不能为null");
        SplashView.Builder builder = new SplashView.Builder(activity);
        builder.setPosId(adSpace.getPosId());
        builder.setReaperApi(reaperApi);
        builder.setContainer(container);
        builder.setListener(listener);
        // The timeout is set only when positive, but width and height are passed even when 0.
        if (adSpace.getTimeout() > 0) {
            builder.setTimeout(adSpace.getTimeout());
        }
        builder.setAdViewWidth(adSpace.getAdViewWidth());
        builder.setAdViewHeight(adSpace.getAdViewHeight());
        // The splash load starts here: SplashView gets the position id and ReaperApi itself rather
        // than an AdRequester policy.
        builder.build(activity).create(activity);
    }

    @Override
    public void loadStreamAd(ReaperAdSpace adSpace, StreamAdListener listener) {
        loadStreamAd(adSpace, null, listener);
    }

    @Override
    public void loadStreamAd(ReaperAdSpace adSpace, Activity activity, StreamAdListener listener) {
        // Stream ads, like native and interaction ads, get a policy with only a listener.
        request(adSpace, activity, new StreamPolicy.Builder(mContext).setListener(listener).build());
    }
}
