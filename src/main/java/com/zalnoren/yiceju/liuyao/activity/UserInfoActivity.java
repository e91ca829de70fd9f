/*
 * Lets the signed-in user pick a new profile picture and send it to the server. initViews fills
 * the photo and name from the profile held by LiuYaoApp. Tapping the photo opens PictureSelector
 * under request code 21, and onActivityResult stores the chosen file path in picturePath and shows
 * it as a round bitmap. Tapping save runs UploadToAliyunOSS with the token, that path and the
 * displayed name, and onComplete reports the outcome for request code 0. Saving works only after a
 * picture has been chosen, because picturePath starts null.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.LiuYaoApp;
import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.AliyunOSSModel;
import com.zalnoren.yiceju.liuyao.model.Base;
import com.zalnoren.yiceju.liuyao.presenter.UploadToAliyunOSS;
import com.selratra.agile.components.DZRectToast;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.kit.DZImageUtils;
import com.wildma.pictureselector.PictureSelector;

public class UserInfoActivity extends LiuYaoBaseActivity implements View.OnClickListener {

    private ImageView user_profile_photo_iv;
    private TextView profile_username_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_userinfo);
        initBackTitleBar(R.string.user_info_title);
        initViews();
    }

    /**
     * Must run after setContentView, since every view lookup here reads the act_userinfo layout.
     */
    private void initViews(){
        user_profile_photo_iv = findViewById(R.id.user_profile_photo_iv);
        profile_username_tv = findViewById(R.id.profile_username_tv);
        user_profile_photo_iv.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        setProfilePhoto(LiuYaoApp.getLiuYaoApp().getProfile().getHeadimgurl(),user_profile_photo_iv);
        profile_username_tv.setText(LiuYaoApp.getLiuYaoApp().getProfile().getName());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.user_profile_photo_iv){
            // The request code 21 must match the check in onActivityResult, or the chosen path is
            // never picked up.
            PictureSelector.create(this, 21)
                    .selectPicture(true,200,200,1,1);
        } else if(v.getId() == R.id.save_btn){
            uploadImageToOss();
        }
    }

    /**
     * Null until a picture is chosen; only onActivityResult sets it, and uploadImageToOss refuses
     * to run while it is null or empty.
     */
    private String picturePath;
    //-------------------------- Start AliyunOSS ---------------------------
    public void uploadImageToOss(){
        if(!TextUtils.isEmpty(picturePath)){
            // Request code 0 here is what onComplete checks before casting the response to Base.
            DZAsyncTaskParams param = new DZAsyncTaskParams(this,new AliyunOSSModel(),0);
            param.setPromptContent("正在修改...");
            UploadToAliyunOSS uploadToAliyunOSS = new UploadToAliyunOSS(this,param);
            uploadToAliyunOSS.execute(getToken(),picturePath,profile_username_tv.getText().toString());
        }else{
            DZRectToast.showToastLong(this, "参数错误", DZRectToast.ToastTheme.ERROR);
        }
    }
    //-------------------------- End AliyunOSS ---------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick can return null data, and the null check then leaves picturePath and
        // the shown photo unchanged.
        if (requestCode == 21 && data != null) {
            picturePath = data.getStringExtra("image_Path");
            user_profile_photo_iv.setImageBitmap(DZImageUtils.toRoundBitmap(BitmapFactory.decodeFile(picturePath)));
        }
    }

    @Override
    public void onComplete(DZiResponse model, int requestCode) {
        // A null response ends here with no toast shown.
        if(model == null) return;

        if (requestCode == 0) {
            Base base = (Base) model;
            if (base.isSuccess()) {
                // The broadcast with value 1 is sent only on success, before the success toast.
                sendDispenseDataBroadcast(1);
                DZRectToast.showToastLong(this, "头像修改成功", DZRectToast.ToastTheme.SUCCESS);
            } else {
                DZRectToast.showToastLong(this, base.getMsg(), DZRectToast.ToastTheme.ERROR);
            }
        }
    }
}
