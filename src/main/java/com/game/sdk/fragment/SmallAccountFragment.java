/*
 * Shows the signed-in user's small accounts for the current game and logs into the game with the
 * one the user picks. onCreateView reads the shared UserInfo, wires the header views and sends two
 * requests. The list request fills mData and builds or refreshes SmallAccountAdapter, and the
 * real-name request stores a birthday on UserInfo. Tapping a row's enter area runs postUserLogin,
 * which logs in with that gid, copies the reply onto UserInfo and into preferences, then asks
 * whether the game needs real-name checking. It then shows RealNameDialog, or it reports success
 * and either moves to phone binding or closes the activity.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.ui.SmallAccountHintDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves all six header views, because each is registered with this fragment in
 * initView and picked out by comparing view ids.
 */
public class SmallAccountFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvToClient, tvUserName, tvLogout, tvChoseAccount, tvNewAccount;
    private ImageView ivProblem, ivNewAccount;
    private RecyclerView rvAccount;

    /**
     * Shared with the inner adapter, which reads it on every bind and count. It starts empty, so
     * the list shows no rows until a list request succeeds, and each success replaces it whole.
     */
    public ArrayList<GameSmallAccount> mData;

    /**
     * Captured once in onCreateView and used only for the header name; the other methods fetch
     * UserInfo from UserManager again on each use, so they see fields written later.
     */
    private UserInfo userInfo; //当前用户信息

    public static final SmallAccountFragment newInstance() {
        return new SmallAccountFragment();
    }

    /**
     * loginSuccess is called on it without a null check in the no-real-name branch of
     * postUserLogin, so the host must set it before a small-account login can finish.
     */
    private OnLoginListener loginListener;

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Called without a null check when a login needs no real-name step, so it has to be set
     * beforehand like loginListener.
     */
    private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
    /**
     * Assigned only in postUserLogin, where it holds the config preferences used for the
     * first-install flag.
     */
    private SharedPreferences sp;

    public TTWSDKManager.OnLoginFloatShowListener getOnLoginFloatShowListener() {
        return onLoginFloatShowListener;
    }

    public void setOnLoginFloatShowListener(TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
        this.onLoginFloatShowListener = onLoginFloatShowListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by resource name, so a layout of that name must exist in the host
        // package.
        int layout_id = getLayoutId("login_small_account_layout");
        View loginView = inflater.inflate(layout_id,null);
        // Read before initView because initView dereferences it to fill the username label.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        initView(loginView);
        return loginView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 初始化事件
     *
     * @param view
     */
    private void initView(View view) {
        tvToClient = (TextView) view.findViewById(getViewId("tv_to_7723_client"));
        tvUserName = (TextView) view.findViewById(getViewId("tv_account_username"));
        tvLogout = (TextView) view.findViewById(getViewId("tv_account_logout"));
        tvChoseAccount = (TextView) view.findViewById(getViewId("tv_chose_account"));
        tvNewAccount = (TextView) view.findViewById(getViewId("tv_new_small_account"));
        ivProblem = (ImageView) view.findViewById(getViewId("iv_account_problem"));
        ivNewAccount = (ImageView) view.findViewById(getViewId("iv_new_small_account"));
        // The list's RecyclerView is found by this id; it gets its layout manager here and its
        // adapter only after the first successful list response.
        rvAccount = (RecyclerView) view.findViewById(getViewId("id_stickynavlayout_innerscrollview"));

        // Set before any request so getItemCount never sees a null list.
        mData = new ArrayList<>();

        // A plain vertical list; size is not fixed because the rows change whenever mData is
        // replaced.
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAccount.setHasFixedSize(false);
        rvAccount.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // A phone number wins over the username: with phone "" or null the username is shown,
        // otherwise the phone.
        if (TextUtils.isEmpty(userInfo.phone)) {
            tvUserName.setText(userInfo.username);
        } else {
            tvUserName.setText(userInfo.phone);
        }

        tvToClient.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvChoseAccount.setOnClickListener(this);
        ivProblem.setOnClickListener(this);
        tvNewAccount.setOnClickListener(this);
        ivNewAccount.setOnClickListener(this);

        // Flag 1 marks the first load, which always builds a fresh adapter on success.
        getAccountList(1);

        // Runs in parallel with the list request; its birthday decides isAuthenticated in
        // postUserLogin only if its reply has arrived before a login succeeds.
        getUserRealName();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * FLAG
     * 1 第一次进入界面
     * 2 刷新数据
     */
    public void getAccountList(int flag) {
        // All four values are read from UserManager at call time, so a refresh after a later
        // change sends the current token and ids.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", TTWAppService.gameid);
        params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<GameSmallAccount> so
        // the callback can parse a JSON array into that list.
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getTrumpetTl, params, new TCallback<ArrayList<GameSmallAccount>>(getActivity(), new TypeToken<ArrayList<GameSmallAccount>>() {
        }.getType()) {
            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(ArrayList<GameSmallAccount> response, int id) {
                // Only the reference is swapped; the adapter sees the new list because it reads
                // the outer field, not a copy.
                mData = response;
                // Flag 1 builds the adapter on first load. Any other flag builds it too when no
                // earlier flag-1 call succeeded, and otherwise only notifies it.
                if (flag == 1 || mAdapter == null) {
                    mAdapter = new SmallAccountAdapter(getActivity());
                    rvAccount.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // The label shows the reply size over a fixed 10, e.g. three accounts give
                // "选择小号(3/10)".
                tvChoseAccount.setText("选择小号(" + response.size() + "/10)");
            }
        });
    }

    /**
     * Guards against starting a second small-account login while one is in flight. It is set when
     * a login starts and cleared when the login request or the real-name request after it fails.
     * A successful login leaves it true, so the rows stay inert after that.
     */
    private boolean isToLogin = false;

    /**
     * Sends the chosen gid to the login endpoint; on success it rewrites UserInfo and preferences,
     * then chains the game real-name request that decides how the login ends.
     */
    private void postUserLogin(String gid) {
        isToLogin = true;
        // The global gid is set before the server answers, so it holds the chosen gid even when
        // this login fails.
        TTWAppService.Gid = gid;
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("game_id", TTWAppService.gameid);
        params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        // The token is taken from TTWAppService, while the other fields come from the UserManager
        // copy of UserInfo.
        params.put("token", TTWAppService.loginToken);
        params.put("imeil", UserManager.getInstance(getActivity()).getUserInfo().imeil);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postTrumpetTct, params, new TCallback<GameSmallAccount>(getActivity(), GameSmallAccount.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
                // Clearing the guard lets the user tap a row again after a failed login.
                isToLogin = false;

                // Any exception raised while showing the toast is swallowed.
                try {
                    makeToastShort(errorMsg);
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuccess(final GameSmallAccount response, int id) {

                try {
                    sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                    // The key defaults to true when absent, so the first successful login writes
                    // false and later ones skip the write.
                    if (sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, false);
                        editor.commit();
                    }
                    // A new callback object per login; it is kept in the field so the nested
                    // real-name callback can hand it to loginListener.
                    loginCallback = new LogincallBack();
                    // The reply's gid, nickname, avatar, sign and login time overwrite the shared
                    // UserInfo before anything is saved, so the preferences below hold the small
                    // account's values.
                    UserManager.getInstance(getActivity()).getUserInfo().gid = response.getGid();
                    UserManager.getInstance(getActivity()).getUserInfo().nickname = response.getNickname();
                    UserManager.getInstance(getActivity()).getUserInfo().avatar = response.getAvatar();
                    UserManager.getInstance(getActivity()).getUserInfo().sign = response.getSign();
                    UserManager.getInstance(getActivity()).getUserInfo().loginTime = response.getLogintime();

                    // This local sp hides the field and points at the real-name store instead of
                    // the config store.
                    SharedPreferences sp = getActivity().getSharedPreferences(Constants.REAL_NAME_INFO,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("appuid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    editor.putString("loginToken", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    editor.putString("uid", UserManager.getInstance(getActivity()).getUserInfo().uid + "");
                    editor.putString("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    editor.putString("nickname", UserManager.getInstance(getActivity()).getUserInfo().nickname);
                    editor.putString("gid", UserManager.getInstance(getActivity()).getUserInfo().gid);
                    editor.putString("avatar", UserManager.getInstance(getActivity()).getUserInfo().avatar);
                    editor.putString("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    editor.putString("sign", UserManager.getInstance(getActivity()).getUserInfo().sign);
                    editor.putLong("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                    editor.putString("birthday", UserManager.getInstance(getActivity()).getUserInfo().birthday);
                    // commit writes synchronously, so the stored values are on disk before the
                    // real-name request is sent.
                    editor.commit();
                    loginCallback.sign = UserManager.getInstance(getActivity()).getUserInfo().sign;
                    loginCallback.logintime = UserManager.getInstance(getActivity()).getUserInfo().loginTime;
                    // The callback's username field carries the small account's gid, not the
                    // account username.
                    loginCallback.username = UserManager.getInstance(getActivity()).getUserInfo().gid;
                    loginCallback.birthday = UserManager.getInstance(getActivity()).getUserInfo().birthday;

                    // isAuthenticated is true exactly when birthday is non-empty; e.g. a birthday
                    // from getUserRealName gives true, a missing one gives false.
                    if (TextUtils.isEmpty(loginCallback.birthday)) {
                        loginCallback.isAuthenticated = false;
                    } else {
                        loginCallback.isAuthenticated = true;
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("gameid", TTWAppService.gameid);
                    params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    // register must be non-null here. Any value containing "success" sends flag 3;
                    // any other value sends flag 1 and is overwritten with "fail".
                    if (TTWAppService.register.contains("success")) {
                        params.put("flag", "3");
                    } else {
                        params.put("flag", "1");
                        TTWAppService.register = "fail";
                    }
                    // The second request decides the ending: a real-name dialog, or direct success
                    // reporting.
                    OkhttpRequestUtil.get(getActivity(), ServiceInterface.isGameRealName, params, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
                        @Override
                        public void onFaild(int code, String errorMsg) {
                            // Only this failure resets the guard; the toast here is not wrapped
                            // like the one in the outer failure.
                            isToLogin = false;
                            SmallAccountFragment.this.makeToastShort(errorMsg);
                        }

                        @Override
                        public void onSuccess(GameRealName response, int id) {
                            // is_skip is kept as a string on the manager and passed on to
                            // RealNameDialog.
                            TTWSDKManager.is_skip = response.getIs_skip() + "";
                            // The check is a substring test: "1" shows the dialog, "0" takes the
                            // success path.
                            if (response.getIs_auth().contains("1")) {
                                // The activity's static float listener is copied to the JS bridge
                                // before the dialog opens, so the web page can reach it.
                                JsCommonInterface.onLoginFloatShowListener = SDKLoginActivity.onLoginFloatShowListener;
                                try {
                                    // The style is found by name; getIdentifier returns 0 when no
                                    // such style exists.
                                    int style_id = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style",
                                            getActivity().getPackageName());
                                    RealNameDialog realNameDialog = new RealNameDialog(getActivity(), "1", TTWSDKManager.is_skip, response.getWeb(),
                                            response.getAuth_text(), UserManager.getInstance(getActivity()).getUserInfo().loginToken, style_id);
                                    realNameDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Success order: show the float, pass loginCallback to the game,
                                // start TTWAppService with the login_success extra, then navigate.
                                onLoginFloatShowListener.loginSuccessFloatEvent(true);
                                loginListener.loginSuccess(loginCallback);
                                Intent app_intent = new Intent(getActivity(), TTWAppService.class);
                                app_intent.putExtra("login_success", "login_success");
                                getActivity().startService(app_intent);
                                // Without a phone on UserInfo the host goes to phone binding,
                                // which needs the host to be an SDKLoginActivity; with a phone the
                                // activity closes.
                                if (TextUtils.isEmpty(UserManager.getInstance(getActivity()).getUserInfo().phone)) {
                                    ((SDKLoginActivity)getActivity()).goBangding();
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Fetches the user's real-name data and keeps only its birthday, on the shared UserInfo that
     * postUserLogin reads.
     */
    private void getUserRealName() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", TTWAppService.gameid);
        params.put("uid", UserManager.getInstance(getActivity()).getUserInfo().uid);
        params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.isUserRealName, params, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
            @Override
            public void onFaild(int code, String errorMsg) {
            }

            @Override
            public void onSuccess(GameRealName response, int id) {
                UserManager.getInstance(getActivity()).getUserInfo().birthday = response.getBirthday();
            }
        });
    }

    private LogincallBack loginCallback;

    /**
     * Null until the first list request succeeds; getAccountList uses that to decide between
     * building and notifying.
     */
    public SmallAccountAdapter mAdapter;

    @Override
    public void onClick(View v) {
        // Each branch is a separate if, so exactly one matches because the six views have
        // different ids.
        if (v.getId() == tvToClient.getId()) {
            Intent intent = new Intent();
            // When the client package is installed its launch intent is started in a new task;
            // otherwise a web page is opened with ACTION_VIEW.
            if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("http://www.client-portal.example");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

        // Logging out hands control to the host activity's login screen with argument 1.
        if (v.getId() == tvLogout.getId()) {
            ((SDKLoginActivity) getActivity()).goLogin(1);
        }

        // The title label and the help icon open the same hint dialog.
        if (v.getId() == tvChoseAccount.getId() || v.getId() == ivProblem.getId()) {
            int style_id = getActivity().getResources().getIdentifier("BzsdkDialogThemeTransparent", "style",
                    getActivity().getPackageName());
            SmallAccountHintDialog smallAccountHintDialog = new SmallAccountHintDialog(getActivity(),style_id);
            smallAccountHintDialog.show();
        }

        if (v.getId() == tvNewAccount.getId() || v.getId() == ivNewAccount.getId()) {
            int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style",
                    getActivity().getPackageName());
            // The same dialog class as the row's name tap, here given an empty string where rows
            // pass their gid.
            final SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(),"",style_id);
            smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key, back included, to the dialog's default
                    // handling.
                    return false;
                }
            });
            smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                @Override
                public void okButtonClick() {
                    // A refresh notifies the adapter, or builds it if the first load failed.
                    getAccountList(2);
                }

                @Override
                public void cancelButtonClick() {
                }
            });
            smallAccountAddDialog.show();
        }

    }

    /**
     * 小号适配器
     */
    public class SmallAccountAdapter extends RecyclerView.Adapter<SmallAccountAdapter.SmallAccountViewHolder> {
        /**
         * Used for every resource lookup by name, in inflation and in the view holder.
         */
        private Context mContext;

        public SmallAccountAdapter(Context context) {
            mContext = context;
        }

        @Override
        public SmallAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is found by name and inflated with attachToRoot false, as
            // RecyclerView needs to attach rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(mContext.getResources().getIdentifier("item_samll_account", "layout", mContext.getPackageName()), parent, false);
            return new SmallAccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SmallAccountViewHolder viewHolder, int position) {
            // Rows are indexed straight into mData, so position must be below its current size.
            viewHolder.tvName.setText(mData.get(position).getNickname());
            // Rows with a non-empty login time are marked "上次使用".
            if (!TextUtils.isEmpty(mData.get(position).getLogin_time())) {
                viewHolder.tvEnterGame.setText("上次使用");
            } else {
                // The label is cleared explicitly because recycled holders keep text from earlier
                // rows.
                viewHolder.tvEnterGame.setText("");
            }

            // Tapping the name opens the dialog for that row's gid; OK reloads the list with flag
            // 2.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style",
                            getActivity().getPackageName());
                    final SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(),
                            mData.get(position).getGid() ,style_id);
                    smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                    smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                        @Override
                        public void okButtonClick() {
                            getAccountList(2);
                        }

                        @Override
                        public void cancelButtonClick() {
                        }
                    });
                    smallAccountAddDialog.show();
                }
            });

            // The enter area starts a login with this row's gid unless isToLogin is already set.
            viewHolder.relEnterGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isToLogin) {
                        postUserLogin(mData.get(position).getGid());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the current mData, so it is 0 until a list response arrives.
            return mData.size();
        }

        /**
         * Finds its three views once by resource id name, so binding only sets text and listeners.
         */
        public class SmallAccountViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvEnterGame;
            public View relEnterGame;

            public SmallAccountViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_name", "id", mContext.getPackageName()));
                tvEnterGame = (TextView) itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_enter_game", "id", mContext.getPackageName()));
                // Kept as a plain View because only its click listener is used.
                relEnterGame = itemView.findViewById(mContext.getResources().getIdentifier("rel_item_small_account", "id", mContext.getPackageName()));
            }
        }
    }


}
