/*
 * Edits the signed-in user's profile. On start it posts the token to the DETAIL request, and the
 * UserBean that comes back fills the form through updateUI. Address and bank card values come back
 * from AddressActivity (request code 999) and BankCardActivity (99) through onActivityResult. They
 * are stored in address_id and the bank fields that EditUserRequest sends. A new head picture goes
 * from camera or gallery to a crop and then to an immediate UPHEAD upload, apart from the commit
 * button. Replies arrive in onRequestSuccess keyed by the request's string id; a successful
 * EDITINFOS returns RESULT_OK and closes the screen.
 */
package com.zaltara.milk.UI.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.PictrueDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.Mine.BankCardActivity;
import com.zaltara.milk.Util.CameraUtil;
import com.zaltara.milk.Util.ComUtil;
import com.yolanda.nohttp.FileBinary;

import java.io.File;

public class ChangeDataActivity extends BaseActivity implements
        CameraUtil.CameraDealListener, PictrueDialog.ConfirmDlgListener {
    private ImageView img_head;// 头像
    private KVTxtEditValueView kv_nickname;// 昵称
    private KVTxtEditValueView kv_age;// 年龄
    private KeyValueView kv_tel;// 电话
    private KeyValueView kv_addr;// 地址
    private KVTxtEditValueView kv_worker;// 工作
    private TextView txt_address;// 默认地址
    private NavView nav_man, nav_woman;// 性别
    private KVTxtEditValueView kv_ali, kv_wx;// 支付宝 微信
    private KeyValueView kv_bank, kv_banknum, kv_bankname, kv_bankaddress;
    /**
     * Profile from the last DETAIL reply; updateUI and updateBank read it, so both need a
     * successful DETAIL first.
     */
    private UserBean bean;
    /**
     * Address shown in txt_address, taken from the DETAIL reply or from the address picked in
     * AddressActivity.
     */
    private AddressBean beans;
    private boolean man = true;
    /**
     * Sent as "0" for the man option and "1" for the woman option; EditUserRequest sets it from
     * the checked option just before posting.
     */
    private String sex = "0";
    /**
     * Must be non-empty for EditUserRequest to post; set by updateUI or by an address picked in
     * AddressActivity.
     */
    private String address_id;// 地址id
    /**
     * Counts kv_bank clicks while a full card is on file: odd counts show lly_bank and even counts
     * hide it, so the first click expands and the second collapses.
     */
    private int bankclick = 0;
    private LinearLayout lly_bank;
    /**
     * The three bank values EditUserRequest sends, all required; they start empty and are filled
     * from the DETAIL reply or from BankCardActivity's result.
     */
    private String banknum = "";
    private String bankaddress = "";
    private String bankname = "";
    /**
     * Set once an UPHEAD request succeeds; makes the header back and the system back return
     * RESULT_OK.
     */
    private boolean headchange;
    /**
     * True when updateBank found no full card in the profile, so a kv_bank click opens
     * BankCardActivity instead of toggling lly_bank.
     */
    private boolean change;

    /**
     * 图片选择方式Dialog
     */
    private PictrueDialog pictrueDlg;
    /**
     * 拍照工具类
     */
    private CameraUtil camera;

    @Override
    public int initLayoutId() {
        return R.layout.act_changedata;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_userdata, 0);
        img_head = getViewAndClick(R.id.img_head);
        kv_nickname = getView(R.id.kv_nickname);
        nav_man = getViewAndClick(R.id.nav_man);
        nav_woman = getViewAndClick(R.id.nav_woman);
        kv_age = getView(R.id.kv_age);
        // Age takes at most three number characters.
        kv_age.getEditValue().setFilters(
                new InputFilter[] {new InputFilter.LengthFilter(3)});
        kv_age.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        kv_tel = getView(R.id.kv_tel);
        kv_addr = getViewAndClick(R.id.kv_addr);
        kv_worker = getView(R.id.kv_worker);
        setOnClickListener(R.id.btn_commit);
        txt_address = getView(R.id.txt_address);

        kv_wx = getView(R.id.kv_wx);
        kv_ali = getView(R.id.kv_ali);
        kv_bank = getViewAndClick(R.id.kv_bank);
        kv_banknum = getViewAndClick(R.id.kv_banknum);
        kv_bankaddress = getViewAndClick(R.id.kv_bankaddress);
        kv_bankname = getViewAndClick(R.id.kv_bankname);
        lly_bank = getViewAndClick(R.id.lly_bank);
    }

    @Override
    public void initData() {
        // The form is filled only after the DETAIL reply arrives.
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        // The reply is parsed as a UserBean and handled in onRequestSuccess under R.string.DETAIL.
        getClient().post(R.string.DETAIL, params, UserBean.class);

    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.DETAIL:// 详情
                // A null body leaves the form unfilled and bean null.
                if (result.getObj() != null) {
                    bean = (UserBean) result.getObj();
                    updateUI();
                }
                break;
            case R.string.EDITINFOS:// 修改用户信息
                // Returns RESULT_OK to the starting screen and closes this one.
                setResult(RESULT_OK);
                finish();
                break;
            case R.string.UPHEAD:// 上传头像
                // The head view already shows the cropped image; this only records that leaving
                // should return RESULT_OK.
                headchange = true;

                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {
        ComUtil.displayImage(context, img_head, bean.getHead());
        // An empty nickname or age gets a hint instead of text, so the field stays empty and
        // EditUserRequest still rejects it.
        if (HyUtil.isNoEmpty(bean.getUser_name()))
            kv_nickname.getEditValue().setText(bean.getUser_name());
        else
            kv_nickname.getEditValue().setHint("未设置");
        if (HyUtil.isNoEmpty(bean.getAge()))
            kv_age.getEditValue().setText(bean.getAge());
        else
            kv_age.getEditValue().setHint("未设置");

        sex = bean.getSex();
        // No value or "0" checks the man option; any other value checks the woman option.
        if (bean.getSex() == null || bean.getSex().equals("0")) {
            nav_man.setChecked(true);
            nav_woman.setChecked(false);
        } else {
            nav_woman.setChecked(true);
            nav_man.setChecked(false);
        }
        // Empty phone, WeChat, Alipay and profession show "--" as real text, so checks on these
        // fields see "--" as filled and it is sent as the value.
        kv_tel.getTxtValue().setText(
                HyUtil.isNoEmpty(bean.getTel()) ? bean.getTel() : "--");
        kv_wx.getEditValue().setText(
                HyUtil.isNoEmpty(bean.getWeixin()) ? bean.getWeixin() : "--");
        kv_ali.getEditValue().setText(
                HyUtil.isNoEmpty(bean.getAlipay()) ? bean.getAlipay() : "--");
        kv_worker.getEditValue().setText(
                HyUtil.isNoEmpty(bean.getProfession()) ? bean.getProfession()
                        : "--");
        // Without an address in the profile, address_id stays null and the commit is refused until
        // one is picked.
        if (bean.getAddress() != null) {
            kv_addr.getTxtValue().setText("点击修改");
            beans = bean.getAddress();
            // Joins address, address name, area and number with no separator, each empty part
            // shown as "--"; parts A, empty, C, D give "A--CD".
            txt_address.setText(String.format("%1$s%2$s%3$s%4$s",
                    HyUtil.isNoEmpty(beans.getAddress()) ? beans.getAddress()
                            : "--",
                    HyUtil.isNoEmpty(beans.getAddress_name()) ? beans
                            .getAddress_name() : "--", HyUtil
                            .isNoEmpty(beans.getArea()) ? beans.getArea()
                            : "--", HyUtil.isNoEmpty(beans.getNumber()) ? beans
                            .getNumber() : "--"));
            address_id = beans.getAddress_id();
        }
        // Null bank values keep the current strings, which start empty, so the commit check still
        // treats them as missing.
        if (bean.getBank_name() != null) {
            bankname = bean.getBank_name();
        }
        if (bean.getBank_address() != null) {
            bankaddress = bean.getBank_address();
        }
        if (bean.getBank_num() != null) {
            banknum = bean.getBank_num();
        }
        updateBank();
    }

    @Override
    public void onViewClick(View v) {
        // A fresh Bundle per click carries extras only to the screen that click opens.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.kv_addr:// 地址
                bundle.putString("C_FLAG", "user");
                // The "user" flag goes to AddressActivity, and request code 999 routes its reply
                // to the address branch of onActivityResult.
                startActForResult(AddressActivity.class, bundle, 999);
                break;
            case R.id.kv_bank:
                bankclick++;
                // With no full card on file the click opens BankCardActivity and resets the toggle
                // count.
                if (change) {
                    bankclick = 0;
                    // Prefill extras are sent only when at least one bank row already shows text;
                    // otherwise BankCardActivity gets an empty bundle.
                    if (HyUtil.isNoEmpty(kv_banknum.getTxtValue().getText()
                            .toString())
                            || HyUtil.isNoEmpty(kv_bankname.getTxtValue()
                            .getText().toString())
                            || HyUtil.isNoEmpty(kv_bankaddress.getTxtValue()
                            .getText().toString())) {
                        bundle.putString("C_FLAG", kv_banknum.getTxtValue()
                                .getText().toString());
                        bundle.putString("C_FLAG2", kv_bankname.getTxtValue()
                                .getText().toString());
                        bundle.putString("C_FLAG3", kv_bankaddress.getTxtValue()
                                .getText().toString());
                    }
                    startActForResult(BankCardActivity.class, bundle, 99);

                } else {
                    // Odd click counts expand and even ones collapse.
                    if (bankclick % 2 == 1) {
                        lly_bank.setVisibility(View.VISIBLE);
                        kv_bank.getTxtValue().setText("点击收起");

                    } else {
                        lly_bank.setVisibility(View.GONE);
                        kv_bank.getTxtValue().setText("点击展开");

                    }

                }
                break;
            case R.id.lly_bank:
                // Tapping the expanded card area opens BankCardActivity for editing, with the same
                // prefill rule as kv_bank.
                if (HyUtil.isNoEmpty(kv_banknum.getTxtValue().getText()
                        .toString())
                        || HyUtil.isNoEmpty(kv_bankname.getTxtValue().getText()
                        .toString())
                        || HyUtil.isNoEmpty(kv_bankaddress.getTxtValue()
                        .getText().toString())) {
                    bundle.putString("C_FLAG", kv_banknum.getTxtValue().getText()
                            .toString());
                    bundle.putString("C_FLAG2", kv_bankname.getTxtValue().getText()
                            .toString());
                    bundle.putString("C_FLAG3", kv_bankaddress.getTxtValue()
                            .getText().toString());
                }
                startActForResult(BankCardActivity.class, bundle, 99);
                break;

            case R.id.img_head: // 上传头像
                // CameraUtil is created on the first head tap and reused; onActivityResult
                // forwards to it only once it exists.
                if (camera == null)
                    camera = new CameraUtil(this, this);
                showPictrueDlg();
                break;
            case R.id.nav_man:// 男
                nav_man.setChecked(true);
                nav_woman.setChecked(false);
                man = true;
                break;
            case R.id.nav_woman:// 女
                nav_man.setChecked(false);
                nav_woman.setChecked(true);
                man = false;
                break;
            case R.id.btn_commit:// 确定
                EditUserRequest();
                break;
        }

    }

    /**
     * Keeps the card section collapsed either way; with number, address and name all present it
     * fills the three rows and clears change, otherwise it labels kv_bank for adding and sets
     * change.
     */
    private void updateBank() {
        if (!HyUtil.isEmpty(bean.getBank_num())
                && !HyUtil.isEmpty(bean.getBank_address())
                && !HyUtil.isEmpty(bean.getBank_name())) {
            lly_bank.setVisibility(View.GONE);
            kv_bank.getTxtValue().setText("点击展开");
            if (HyUtil.isNoEmpty(bean.getBank_num()))
                kv_banknum.getTxtValue().setText(bean.getBank_num());
            else
                kv_banknum.getTxtValue().setHint("未设置");
            if (HyUtil.isNoEmpty(bean.getBank_address()))
                kv_bankaddress.getTxtValue().setText(bean.getBank_address());
            else
                kv_bankaddress.getTxtValue().setHint("未设置");
            if (HyUtil.isNoEmpty(bean.getBank_name()))
                kv_bankname.getTxtValue().setText(bean.getBank_name());
            else
                kv_bankname.getTxtValue().setHint("未设置");
            change = false;
        } else {
            lly_bank.setVisibility(View.GONE);
            kv_bank.getTxtValue().setText("添加银行卡");
            change = true;

        }
    }

    /**
     * 修改用户信息
     */
    private void EditUserRequest() {
        // Checks run in form order and stop at the first failure with a toast, so no request is
        // sent until every required field passes.
        String nickname = kv_nickname.getEditValue().getText().toString();
        if (HyUtil.isEmpty(nickname)) {
            MyToast.show(context, "请输入您的昵称");
            return;
        }
        // If neither option is checked, sex keeps the value loaded from the profile.
        if (nav_man.isChecked()) {
            sex = "0";
        } else if (nav_woman.isChecked()) {
            sex = "1";
        }
        String age = kv_age.getEditValue().getText().toString();
        if (HyUtil.isEmpty(age)) {
            MyToast.show(context, "请输入您的年龄");
            return;
        }
        // kv_tel is only filled by updateUI, so this check stops the commit when no profile was
        // loaded.
        String tel = kv_tel.getTxtValue().getText().toString();
        if (HyUtil.isEmpty(tel)) {
            MyToast.show(context, "请输入您的电话号码");
            return;
        }
        if (HyUtil.isEmpty(address_id)) {
            MyToast.show(context, "请选择您的地址");
            return;
        }
        String worker = kv_worker.getEditValue().getText().toString();
        if (HyUtil.isEmpty(worker)) {
            MyToast.show(context, "请输入您的工作");
            return;
        }
        String weixin = kv_wx.getEditValue().getText().toString();

        String ali = kv_ali.getEditValue().getText().toString();

        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("user_name", nickname);
        params.put("sex", sex);
        params.put("age", age);
        params.put("aid", address_id);
        params.put("profession", worker);

        // All three bank values are required; a missing one stops the commit with a toast even
        // though params are already built.
        if (HyUtil.isNoEmpty(bankname) && HyUtil.isNoEmpty(bankaddress)
                && HyUtil.isNoEmpty(banknum)) {
            params.put("bank_name", bankname);
            params.put("bank_address", bankaddress);
            params.put("bank_num", banknum);

        } else {
            MyToast.show(context, "请选择银行卡号");
            return;
        }

        // WeChat and Alipay are optional and left out of the request when empty.
        if (HyUtil.isNoEmpty(weixin))
            params.put("weixin", weixin);

        if (HyUtil.isNoEmpty(ali))
            params.put("alipay", ali);

        getClient().setShowDialog(true);
        // The reply returns to onRequestSuccess as EDITINFOS.
        getClient().post(R.string.EDITINFOS, params, String.class);

    }

    /**
     * 显示选择图片的对话框
     */
    private void showPictrueDlg() {
        // The dialog is built once and reused, with this activity receiving its camera, photo and
        // cancel clicks.
        if (pictrueDlg == null) {
            pictrueDlg = new PictrueDialog(context);
            pictrueDlg.init(this);
        }
        pictrueDlg.show();
    }

    @Override
    public void onDlgCameraClick(PictrueDialog dlg) {
        // camera is created by the head click before this dialog is shown, so it is set here.
        camera.onDlgCameraClick();
    }

    @Override
    public void onDlgPhotoClick(PictrueDialog dlg) {
        camera.onDlgPhotoClick();
    }

    /**
     * Cancel needs no action.
     */
    @Override
    public void onDlgCancelClick(PictrueDialog dlg) {

    }

    @Override
    public void onCameraTakeSuccess(String path) {
        MyLog.e("onCameraTakeSuccess: " + path);
        camera.cropImageUri(1, 1, 256);
    }

    @Override
    public void onCameraPickSuccess(String path) {
        MyLog.e("onCameraPickSuccess: " + path);
        Uri uri = Uri.parse("file://" + path);
        camera.cropImageUri(uri, 1, 1, 256);
    }

    @Override
    public void onCameraCutSuccess(String path) {
        MyLog.e("onCameraCutSuccess=" + path);
        // Shows the cropped file at once and uploads it as image/jpeg under "head" with the token;
        // a success sets headchange.
        File file = new File(path);
        img_head.setImageURI(Uri.fromFile(file));
        AjaxParams params = new AjaxParams();
        params.put("head", new FileBinary(file, file.getName(), "image/jpeg"));
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        getClient().post(R.string.UPHEAD, params, String.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies update the form, but every result is passed to CameraUtil
        // afterwards so it can handle its own requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // The card is applied only when all three extras are present; the section then
                    // expands and these become the values EditUserRequest sends.
                    if (data != null && data.getStringExtra("C_FLAG") != null
                            && data.getStringExtra("C_FLAG2") != null
                            && data.getStringExtra("C_FLAG3") != null) {
                        banknum = data.getStringExtra("C_FLAG");
                        bankname = data.getStringExtra("C_FLAG2");
                        bankaddress = data.getStringExtra("C_FLAG3");
                        lly_bank.setVisibility(View.VISIBLE);
                        kv_banknum.getTxtValue().setText(banknum);
                        kv_bankaddress.getTxtValue().setText(bankaddress);
                        kv_bankname.getTxtValue().setText(bankname);
                    }
                    break;
                case 999: // 地址
                    // The row reads as chosen once a reply arrives; the address and address_id
                    // change only if the bundle holds an AddressBean.
                    kv_addr.getTxtValue().setText("已选择");
                    if (data.getBundleExtra("TAG_BUNDLE") != null
                            && data.getBundleExtra("TAG_BUNDLE")
                            .getParcelable("C_FLAG") != null) {
                        beans = data.getBundleExtra("TAG_BUNDLE")
                                .getParcelable("C_FLAG");
                        // Same four-part text as in updateUI.
                        txt_address.setText(String.format("%1$s%2$s%3$s%4$s",
                                HyUtil.isNoEmpty(beans.getAddress()) ? beans
                                        .getAddress() : "--", HyUtil
                                        .isNoEmpty(beans.getAddress_name()) ? beans
                                        .getAddress_name() : "--", HyUtil
                                        .isNoEmpty(beans.getArea()) ? beans
                                        .getArea() : "--",
                                HyUtil.isNoEmpty(beans.getNumber()) ? beans
                                        .getNumber() : "--"
                        ));
                        address_id = beans.getAddress_id();
                    }
                    break;
            }
        }
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // After a head upload the caller gets RESULT_OK; without one the base class handles the
        // click alone.
        if (headchange) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as onLeftClick, for the system back key; the result is set before the screen
        // finishes.
        if (headchange) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }
}
