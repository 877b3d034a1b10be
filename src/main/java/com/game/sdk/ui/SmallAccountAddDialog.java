/*
 * A dialog to create or rename a small (sub) account's nickname. An empty gid means create mode,
 * and any other gid means rename mode. The title and the request sent on confirm follow that mode.
 * On success the dialog calls the listener's okButtonClick and closes. On failure it shows the
 * error and stays open so the user can retry.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAddDialog extends Dialog implements View.OnClickListener{

    private TextView tvCancel,tvConfirm,tvTitle;
    private EditText etNickname;
 
    private Context mContext;

    /**
     * Id of the small account being renamed; empty or null selects create mode.
     */
    private String gid;
    /**
     * Must be set before a confirm request succeeds, because both success handlers call it without
     * a null check.
     */
    private OnDialogButtonClickListener buttonClickListner;
    
    public void setOnButtonClickListener(OnDialogButtonClickListener listener){
        buttonClickListner = listener;
    }
    
    public interface OnDialogButtonClickListener{
        public void cancelButtonClick();
        public void okButtonClick();
    }
    
    public SmallAccountAddDialog(Context context, String gid, int theme) {
        super(context, theme);
        this.gid = gid;
        init(context);
    }

 
    private void init(Context context){
        mContext = context;
        int layout_id = context.getResources().getIdentifier("dialog_small_account_add", "layout",
                context.getPackageName());
        setContentView(layout_id);
        // setCancelable(false) comes last and disables cancelling by Back and by an outside touch
        // alike, so only the cancel text or a successful request closes the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        initWidget();
    }
    
    private void initWidget(){
    	tvTitle = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_add_title", "id", getContext().getPackageName()));
        etNickname = (EditText) findViewById(getContext().getResources().getIdentifier("et_small_account_add_name", "id", getContext().getPackageName()));
        // The name field takes focus as soon as the dialog is built.
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        etNickname.requestFocus();

        tvCancel = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_add_cancel", "id", getContext().getPackageName()));
        tvConfirm = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_add_confirm", "id", getContext().getPackageName()));

        if(TextUtils.isEmpty(gid)){
        	tvTitle.setText("设置小号昵称");
        } else {
        	tvTitle.setText("修改小号昵称");
        }
        
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Creates a small account under the logged-in user. The uid, token and username all come from
     * UserManager's current UserInfo, so a login must have filled it first.
     */
    private void postAddAccount(){
    	Map<String, Object> params = new HashMap<>();
		params.put("game_id", TTWAppService.gameid);
    	params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
		params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
		// The nickname is trimmed before it is sent; for example, "  Alt  " goes out as "Alt".
		params.put("nickname", etNickname.getText().toString().trim());
		
		OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetAt, params, 
				new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
					@Override
					public void onSuccess(GameSmallAccount response, int id) {
						buttonClickListner.okButtonClick();
						dismiss();
					}

					@Override
					public void onFaild(int code, String errorMsg) {
						// The dialog stays open on failure; the server message is shown, and the
						// "" + turns a null message into "null" instead of throwing.
						Util.toastText(mContext, ""+errorMsg);
					}
		});
    }
    
    /**
     * Renames an existing small account: it sends gid instead of username, along with the same
     * game, uid and token fields as postAddAccount.
     */
    private void changeNickname() {
    	Map<String, Object> params = new HashMap<>();
    	params.put("gid", gid);
    	params.put("game_id", TTWAppService.gameid);
    	params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
		params.put("nickname", etNickname.getText().toString().trim());
		
		OkhttpRequestUtil.post(mContext, ServiceInterface.postTrumpetUn, params, 
				new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
					@Override
					public void onSuccess(GameSmallAccount response, int id) {
						buttonClickListner.okButtonClick();
						dismiss();
					}

					@Override
					public void onFaild(int code, String errorMsg) {
						Util.toastText(mContext, ""+errorMsg);
					}
		});
	}
    

	@Override
	public void onClick(View view){
    	// Cancel only dismisses the dialog and does not call cancelButtonClick.
    	if(view.getId() == tvCancel.getId()){
    		dismiss();
    	}
    	
    	if(view.getId() == tvConfirm.getId()){
    		// The mode is fixed at construction, so the same gid check that chose the title here
    		// chooses the request.
    		if(TextUtils.isEmpty(gid)){
    			postAddAccount();
    		} else {
    			changeNickname();
    		}
        }
    }
}
