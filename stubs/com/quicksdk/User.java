// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;

/** Login, logout and the game role, handed to the channel's user adapter. */
public class User {
    private static final String NO_CHANNEL = "no channel adapter";
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        IUserAdapter adapter = QuickSDK.channelAdapter("UserAdapter", IUserAdapter.class);
        if (adapter != null) {
            adapter.login(activity);
        } else if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(NO_CHANNEL, "");
        }
    }

    public void logout(Activity activity) {
        IUserAdapter adapter = QuickSDK.channelAdapter("UserAdapter", IUserAdapter.class);
        if (adapter != null) {
            adapter.logout(activity);
        } else if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(NO_CHANNEL, "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        IUserAdapter adapter = QuickSDK.channelAdapter("UserAdapter", IUserAdapter.class);
        if (adapter != null) {
            adapter.setGameRoleInfo(activity, gameRoleInfo, isCreateRole);
        } else {
            Log.w(QuickSDK.TAG, "setGameRoleInfo: " + NO_CHANNEL);
        }
    }
}
