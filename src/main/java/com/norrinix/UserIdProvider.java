/*
 * Provides one SDK user id per process, kept in memory after first use and stored in preferences
 * under user_id.
 */
package com.norrinix;

import android.content.Context;
import android.text.TextUtils;

public class UserIdProvider {
    public static final String TAG = "UserIdCreator";

    public Context context;
    public static UserIdProvider instance = null;

    public String userId;

    public UserIdProvider(Context context) {
        this.context = context;
    }
    /**
     * Lazily creates the single instance under the class lock; the context from the first call is
     * kept and later contexts are ignored.
     */
    public static synchronized UserIdProvider getInstance(Context context){
        if (instance == null){
            instance = new UserIdProvider(context);
        }
        return instance;
    }

    /**
     * get user id of SDK, creating and saving one if none is stored
     * @return user id
     */
    public String getUserId() {
        // The lookup order is the in-memory value, then the stored preference, then a newly
        // generated id, which is saved so later runs reuse it.
        if (TextUtils.isEmpty(userId)) {
            userId = PrefUtil.getString(context, "user_id", null);

            if (TextUtils.isEmpty(userId)) {
                userId = IdGenerator.generate();
                Logger.debug(TAG, "create init userId: " + userId);

                PrefUtil.putString(context, "user_id", userId);
            }

            Logger.debug(TAG, "create userId: " + userId);
        }

        return userId;
    }
}
