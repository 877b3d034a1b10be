/*
 * An information dialog about small accounts that fetches its explanation text from the server as
 * soon as it is built. Until the request succeeds, the layout's own text stays. A failed request
 * changes nothing, and the confirm text is the only control that closes the dialog.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountHintDialog extends Dialog implements View.OnClickListener{

    private TextView tvKnow,tvContent;
 
    private Context mContext;

    public SmallAccountHintDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }
 
    private void init(Context context){
        mContext = context;
        int layout_id = context.getResources().getIdentifier("dialog_small_account_hint", "layout",
                context.getPackageName());
        setContentView(layout_id);
        // setCancelable(false) is called last, so Back and outside touches do not close the
        // dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        initWidget();
    }
    
    private void initWidget(){
        tvKnow = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_know", "id", getContext().getPackageName()));
        tvContent = (TextView) findViewById(getContext().getResources().getIdentifier("tv_small_account_hint_content", "id", getContext().getPackageName()));

        tvKnow.setOnClickListener(this);
        
        // The request starts during construction, so the text can change while the dialog is
        // already showing.
        getAccountIntroduce();
    }

    private void getAccountIntroduce(){
    	Map<String, Object> params = new HashMap<>();
    	OkhttpRequestUtil.get(mContext, ServiceInterface.getTrumpetGti, params,
    			new TCallback<GameSmallAccount>(mContext, GameSmallAccount.class) {
					@Override
					public void onSuccess(GameSmallAccount response, int id) {
						// Fills the content with the introduce text from the server's response.
						tvContent.setText(response.getIntroduce());
					}

					@Override
					public void onFaild(int code, String errorMsg) {

					}
		});
    }

	@Override
	public void onClick(View view){
    	if(view.getId() == tvKnow.getId()){
    		dismiss();
    	}
    }
}
