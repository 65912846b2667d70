/*
 * Lets the user fill in identity and bank fields and choose front and back ID card photos by
 * camera or gallery. Tapping either card area creates the CameraUtil on first use, opens the
 * shared PictrueDialog and records in zheng which side is being filled. The dialog's camera and
 * photo buttons hand off to CameraUtil. Its results come back through onActivityResult and then
 * the CameraDealListener callbacks, where a taken or picked image is cropped square and the crop
 * is shown on the side zheng names.
 */
package com.zaltara.milk.UI.Mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.hy.frame.util.MyLog;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.PictrueDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.CameraUtil;

import java.io.File;

/**
 * 身份认证
 */
public class RenzhengActivity extends BaseActivity implements CameraUtil.CameraDealListener, PictrueDialog.ConfirmDlgListener {

    private KVTxtEditValueView kv_name;
    private KVTxtEditValueView kv_bankname;
    private KeyValueView kv_bank;
    private ImageView img_idcardzheng;
    private ImageView img_idcardfan;
    private PictrueDialog pictrueDlg;
    private CameraUtil camera;
    /**
     * True sends the next cropped picture to the front image view; it is set on each card tap,
     * before the user picks a source.
     */
    private boolean zheng=true;

    @Override
    public int initLayoutId() {
        return R.layout.act_renzheng;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.renzheng_shenfen,0);
        setOnClickListener(R.id.btn_yanzheng);
        setOnClickListener(R.id.lly_idcardfan);
        setOnClickListener(R.id.lly_idcardzheng);

        kv_name= getView(R.id.kv_name);
        kv_bankname= getView(R.id.kv_bankname);
        kv_bank= getViewAndClick(R.id.kv_bank);
        img_idcardzheng= getView(R.id.img_idcardzheng);
        img_idcardfan= getView(R.id.img_idcardfan);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.btn_yanzheng:

                break;
            case R.id.lly_idcardfan:
                if (camera == null) {
                    camera = new CameraUtil(this, this);
                }
                showPictrueDlg();
                zheng=false;
                break;
            case R.id.lly_idcardzheng:
                if (camera == null) {
                    camera = new CameraUtil(this, this);
                }
                showPictrueDlg();
                zheng=true;
                break;
        }
    }

    /**
     * Built once and reused for both card sides.
     */
    private void showPictrueDlg() {
        if (pictrueDlg == null) {
            pictrueDlg = new PictrueDialog(context);
            pictrueDlg.init(this);
        }
        pictrueDlg.show();
    }



    @Override
    public void onCameraTakeSuccess(String file) {
        MyLog.e("onCameraTakeSuccess: " + file);
        // Crops the file CameraUtil just captured at a 1:1 aspect with 256 as the size argument.
        camera.cropImageUri(1, 1, 256);
    }

    @Override
    public void onCameraPickSuccess(String file) {
        MyLog.e("onCameraPickSuccess: " + file);
        // Turns the picked path into a file URI so the same square crop can run on it.
        Uri uri = Uri.parse("file://" + file);
        camera.cropImageUri(uri, 1, 1, 256);
    }

    @Override
    public void onCameraCutSuccess(String file) {//裁剪成功，显示图片
        MyLog.e("onCameraCutSuccess=" + file);
        File file1 = new File(file);
        if(zheng){
            img_idcardzheng.setImageURI(Uri.fromFile(file1));
        }else{
            img_idcardfan.setImageURI(Uri.fromFile(file1));
        }
    }

    @Override
    public void onDlgCameraClick(PictrueDialog pictrueDlg) {
        camera.onDlgCameraClick();
    }

    @Override
    public void onDlgPhotoClick(PictrueDialog pictrueDlg) {
        camera.onDlgPhotoClick();
    }

    @Override
    public void onDlgCancelClick(PictrueDialog pictrueDlg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // camera stays null until a card area is tapped, so no result is forwarded before then.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }
}
