/*
 * Robolectric tests that drive the account screens end to end. Each test makes users through
 * newUser, opens screens with start, types into fields and clicks. It then checks toasts, started
 * intents, result codes and the records in store(), which the app's requests read and change.
 * Answers arrive later, so every check after a request waits through Wait.until. sendCode, logIn
 * and clickForToast wrap the steps most tests repeat, while request and fetch read the server
 * directly through the app's own client or a plain URL.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.hy.http.IMyHttpListener;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.MyHttpClient;
import com.zaltara.milk.UI.AboutusActivity;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Mine.BankCardActivity;
import com.zaltara.milk.UI.Mine.CheckUserPhoneActivity;
import com.zaltara.milk.UI.Mine.HasLuruDataActivity;
import com.zaltara.milk.UI.Mine.LuruDataActivity;
import com.zaltara.milk.UI.Mine.RenzhengActivity;
import com.zaltara.milk.UI.Pwd.ChangePwdActivity;
import com.zaltara.milk.UI.Pwd.ForgetPwdActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.UI.Pwd.RegisterActivity;
import com.zaltara.milk.UI.Pwd.ResetPayPwdActivity;
import com.zaltara.milk.UI.Pwd.ResetPwdActivity;
import com.zaltara.milk.UI.Pwd.YaoqingCodeActivity;
import com.zaltara.milk.UI.Setting.ChangeDataActivity;
import com.zaltara.milk.UI.Setting.FeedBackActivity;
import com.zaltara.milk.UI.Setting.SettingActivity;
import com.zaltara.milk.UI.Setting.UserdataActivity;
import com.zaltara.milk.Util.ComUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, log in and out, passwords, invite code, profile, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Registration needs the code sent to the same phone that is submitted. A code sent to another
     * number is refused and stays usable. A successful registration consumes the code, links the
     * new user to the inviter and lets the new password log in.
     */
    @Test
    public void registerSendsTheCodeAndCreatesTheUserUnderTheInviter() throws Exception {
        Store.User inviter = newUser();
        String tel = newTel("136");
        RegisterActivity reg = start(RegisterActivity.class, extras("C_FLAG", ""));
        String code = sendCode(reg, R.id.kv_tel, tel);
        // Once a code is sent, the get-code button is disabled.
        assertFalse(reg.findViewById(R.id.regist_btnGetCode).isEnabled());
        type(reg, R.id.kv_code, code);
        type(reg, R.id.kv_nickname, "新用户");
        type(reg, R.id.kv_pwd, "abc123");
        type(reg, R.id.kv_yaoqingcode, inviter.code);
        // The server checks the code against the phone it was sent to, and takes it once.
        type(reg, R.id.kv_tel, newTel("136"));
        assertEquals("验证码错误", clickForToast(reg, R.id.btn_login));
        type(reg, R.id.kv_tel, tel);

        assertEquals("注册成功", clickForToast(reg, R.id.btn_login));
        // The code is consumed: its sms entry is gone.
        assertNull(store().sms.get(tel));
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        Store.User user = store().userByTel(tel);
        assertEquals("新用户", user.user_name);
        assertEquals("abc123", user.password);
        // The typed invite code makes the inviter the parent, and the new user gets a code of its
        // own.
        assertEquals(inviter.user_id, user.pid);
        assertNotNull(user.code);
        assertNotEquals(inviter.code, user.code);
        assertEquals(MainActivity.class.getName(), logIn(tel, "abc123"));
    }

    /**
     * A refused login stores nothing. An accepted one stores token, id and pid, caches a UserBean
     * row and opens MainActivity. When the screen was started with C_FLAG "buy", it only finishes
     * with RESULT_OK.
     */
    @Test
    public void loginStoresTheUserAndOpensMainOrReturnsToTheBuyer() throws Exception {
        Store.User user = newUser();
        assertEquals("账号或密码错误", logIn(user.tel, "654321"));
        assertNull(ComUtil.getUserToken(RuntimeEnvironment.getApplication()));

        // The right password for a user from newUser is 123456.
        assertEquals(MainActivity.class.getName(), logIn(user.tel, "123456"));
        String first = user.token;
        assertEquals(first, ComUtil.getUserToken(RuntimeEnvironment.getApplication()));
        assertEquals(user.user_id, ComUtil.getUserId(RuntimeEnvironment.getApplication()));
        // A user with no inviter reads pid "0".
        assertEquals("0", ComUtil.getUserPid(RuntimeEnvironment.getApplication()));
        // The logged-in user is also saved through LitePal and read back with DataSupport.
        UserBean row = DataSupport.findFirst(UserBean.class);
        assertEquals(user.tel, row.getTel());
        assertEquals(user.code, row.getCode());

        ComUtil.loginOut(RuntimeEnvironment.getApplication());
        LoginActivity buy = start(LoginActivity.class, extras("C_FLAG", "buy"));
        type(buy, R.id.kv_tel, user.tel);
        type(buy, R.id.kv_pwd, "123456");
        buy.findViewById(R.id.btn_login).performClick();
        Wait.until(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // The buy flow starts no screen; it returns to the screen that opened login.
        assertNull(shadowOf(buy).getNextStartedActivity());
        // Each login issues a new token and drops the old one from store().tokens.
        assertNotEquals(first, user.token);
        assertNull(store().tokens.get(first));
    }

    /**
     * Logging out from settings clears the stored login and the cached row, then opens
     * LoginActivity with C_FLAG "setting".
     */
    @Test
    public void logoutClearsTheLoginAndTheCachedUserAndOpensLogin() throws Exception {
        Store.User user = newUser();
        logIn(user.tel, "123456");
        assertNotNull(DataSupport.findFirst(UserBean.class));
        SettingActivity setting = start(SettingActivity.class, null);

        setting.findViewById(R.id.btn_loginout).performClick();
        assertTrue(setting.isFinishing());
        assertNull(ComUtil.getUserToken(setting));
        assertNull(ComUtil.getUserId(setting));
        assertNull(DataSupport.findFirst(UserBean.class));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting", next.getStringExtra("C_FLAG"));
    }

    /**
     * A password change spans two screens: ChangePwdActivity takes the code and starts
     * ResetPwdActivity, which saves the new password. A forgotten password is reset on one screen
     * that checks the code against the phone typed last.
     */
    @Test
    public void changeAndForgottenPasswordsAreResetWithTheSmsCode() throws Exception {
        Store.User user = newUser();
        ChangePwdActivity change = start(ChangePwdActivity.class, null);
        type(change, R.id.kv_code, sendCode(change, R.id.kv_tel, user.tel));
        change.findViewById(R.id.btn_next).performClick();
        assertTrue(change.isFinishing());
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the reset screen gets the extras the first screen put
        // in.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        type(reset, R.id.kv_newpwd, "newpass1");
        type(reset, R.id.kv_enpwd, "newpass1");
        reset.findViewById(R.id.btn_save).performClick();
        Wait.until(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // After the reset, only the new password works.
        assertEquals("账号或密码错误", logIn(user.tel, "123456"));
        assertEquals(MainActivity.class.getName(), logIn(user.tel, "newpass1"));

        // A code sent to one phone does not reset the password of a phone typed in afterwards.
        Store.User other = newUser();
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, null);
        type(forget, R.id.kv_code, sendCode(forget, R.id.kv_tel, user.tel));
        type(forget, R.id.kv_enpwd, "778899");
        type(forget, R.id.kv_tel, other.tel);
        assertEquals("验证码错误", clickForToast(forget, R.id.btn_save));
        // The other phone's password is untouched by the refused attempt.
        assertEquals("123456", other.password);
        type(forget, R.id.kv_tel, user.tel);
        forget.findViewById(R.id.btn_save).performClick();
        // No toast is checked here, so the wait is on the store record itself.
        Wait.until(() -> "778899".equals(user.password));
        assertEquals("账号或密码错误", logIn(user.tel, "newpass1"));
        assertEquals(MainActivity.class.getName(), logIn(user.tel, "778899"));
    }

    /**
     * The same form is refused in turn for a code sent to another user's phone, then for the right
     * phone with that stale code, then for two different passwords. Only a fresh code sent to the
     * logged-in user's own phone changes the pay password.
     */
    @Test
    public void payPasswordIsSetWithACodeSentToTheUsersOwnPhone() throws Exception {
        Store.User other = newUser();
        Store.User user = loggedIn(newUser());
        ResetPayPwdActivity pay = start(ResetPayPwdActivity.class, null);
        type(pay, R.id.kv_code, sendCode(pay, R.id.kv_tel, other.tel));
        type(pay, R.id.kv_newpwd, "246810");
        type(pay, R.id.kv_enpwd, "246810");
        assertEquals("手机号与账号不符", clickForToast(pay, R.id.btn_save));
        type(pay, R.id.kv_tel, user.tel);
        assertEquals("验证码错误", clickForToast(pay, R.id.btn_save));
        type(pay, R.id.kv_newpwd, "135790");
        assertEquals("两次输入的密码不一致", clickForToast(pay, R.id.btn_save));
        // None of the refusals reached the stored pay password.
        assertEquals("123456", user.payword);

        type(pay, R.id.kv_newpwd, "246810");
        type(pay, R.id.kv_code, sendCode(pay, R.id.kv_tel, user.tel));
        assertEquals("支付密码修改成功", clickForToast(pay, R.id.btn_save));
        assertTrue(pay.isFinishing());
        assertEquals("246810", user.payword);
        // Only the logged-in user's pay password changed.
        assertEquals("123456", other.payword);
    }

    /**
     * Binding is checked in this order: empty input, unknown code, the user's own code, then a
     * user already bound. The first success sets pid to the code owner's user_id, and later
     * attempts are refused.
     */
    @Test
    public void bindingAnInviteCodeMakesItsOwnerTheParentOnce() throws Exception {
        Store.User owner = newUser();
        Store.User user = loggedIn(newUser());
        YaoqingCodeActivity bind = start(YaoqingCodeActivity.class, null);
        assertEquals("请输入邀请码", clickForToast(bind, R.id.btn_login));
        type(bind, R.id.kv_yaoqingcode, "NOSUCH");
        assertEquals("邀请码不存在", clickForToast(bind, R.id.btn_login));
        type(bind, R.id.kv_yaoqingcode, user.code);
        assertEquals("不能绑定自己的邀请码", clickForToast(bind, R.id.btn_login));
        assertEquals("0", user.pid);

        type(bind, R.id.kv_yaoqingcode, owner.code);
        assertEquals("绑定成功", clickForToast(bind, R.id.btn_login));
        assertTrue(bind.isFinishing());
        assertEquals(owner.user_id, user.pid);

        Store.User third = newUser();
        YaoqingCodeActivity again = start(YaoqingCodeActivity.class, null);
        type(again, R.id.kv_yaoqingcode, third.code);
        assertEquals("已绑定过邀请码", clickForToast(again, R.id.btn_login));
        // Read back through the DETAIL request with the app's own client, to see what the server
        // answers and not only what the store holds.
        assertEquals(owner.user_id, ((UserBean) request(again, R.string.DETAIL, token(user), UserBean.class)).getPid());
        // The owner never logged in, so a token is made for it before its DETAIL can be asked.
        store().newToken(owner);
        // The owner's count reads "1" after one user bound to its code.
        assertEquals("1", ((UserBean) request(again, R.string.DETAIL, token(owner), UserBean.class)).getCount());
    }

    /**
     * The edit screen collects the address, bank card and avatar from their own screens through
     * activity results, then commits the rest of the form. UserdataActivity must show all of it
     * back.
     */
    @Test
    public void profileIsEditedWithAddressBankCardAndAvatarAndShownBack() throws Exception {
        Store.User user = loggedIn(newUser());
        // With sex unset, both screens show the man option checked.
        user.sex = null;
        Store.Address addr = new Store.Address();
        addr.address_id = store().nextId();
        addr.user_id = user.user_id;
        addr.consignee = "张三";
        addr.tel = user.tel;
        addr.address = "广东省深圳市南山区";
        addr.address_name = "科技路1号";
        addr.area = "阳光小区";
        addr.number = "3栋101";
        store().addresses.add(addr);

        ChangeDataActivity edit = start(ChangeDataActivity.class, null);
        Wait.until(() -> user.tel.equals(value(edit, R.id.kv_tel)));
        assertEquals(user.user_name, text(edit, R.id.kv_nickname));
        assertTrue(((NavView) edit.findViewById(R.id.nav_man)).isChecked());
        UserdataActivity unset = start(UserdataActivity.class, null);
        Wait.until(() -> user.tel.equals(value(unset, R.id.kv_tel)));
        assertTrue(((NavView) unset.findViewById(R.id.nav_man)).isChecked());
        // With no card saved, the bank row shows "添加银行卡".
        assertEquals("添加银行卡", value(edit, R.id.kv_bank));

        edit.findViewById(R.id.kv_addr).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("user", pick.getStringExtra("C_FLAG"));
        Bundle chosen = new Bundle();
        // The Gson round trip copies the store's address into an AddressBean by matching field
        // names; it is handed back under "TAG_BUNDLE".
        chosen.putParcelable("C_FLAG", new Gson().fromJson(new Gson().toJson(addr), AddressBean.class));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("TAG_BUNDLE", chosen));

        edit.findViewById(R.id.kv_bank).performClick();
        Intent card = shadowOf(edit).getNextStartedActivity();
        BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class, card).setup().get();
        type(bank, R.id.kv_banknum, "6222020000001234");
        type(bank, R.id.kv_bankaddress, "工商银行南山支行");
        type(bank, R.id.kv_bankname, "张三");
        bank.findViewById(R.id.btn_add).performClick();
        // The bank card screen's own result intent is passed back to the edit screen.
        shadowOf(edit).receiveResult(card, Activity.RESULT_OK, shadowOf(bank).getResultIntent());

        // The avatar is picked from the gallery; with no crop app on the device the picture is sent as it is.
        edit.findViewById(R.id.img_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_photo).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The picked picture is a small PNG written to the cache dir and returned as a file Uri.
        byte[] image = png();
        File picked = new File(edit.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(image);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload alone sets the head, before the form is committed.
        Wait.until(() -> user.head != null);
        assertTrue(user.head.startsWith("http://127.0.0.1:" + port() + "/"));
        // The head URL points at the local server and serves back exactly the uploaded bytes.
        assertArrayEquals(image, fetch(user.head));
        assertEquals(user.head, ((UserBean) request(edit, R.string.DETAIL, token(user), UserBean.class)).getHead());

        type(edit, R.id.kv_nickname, "李四");
        edit.findViewById(R.id.nav_woman).performClick();
        type(edit, R.id.kv_age, "32");
        type(edit, R.id.kv_worker, "教师");
        type(edit, R.id.kv_ali, "lisi@example.com");
        edit.findViewById(R.id.btn_commit).performClick();
        Wait.until(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("李四", user.user_name);
        // Choosing nav_woman stores sex "1".
        assertEquals("1", user.sex);
        assertEquals("32", user.age);
        assertEquals("教师", user.profession);
        // Address and bank fields come from the picked address and the bank card screen.
        assertEquals(addr.address_id, user.address_id);
        assertEquals("6222020000001234", user.bank_num);
        assertEquals("工商银行南山支行", user.bank_address);
        assertEquals("张三", user.bank_name);
        assertEquals("lisi@example.com", user.alipay);
        // The WeChat field was never filled and stays null.
        assertNull(user.weixin);

        UserdataActivity data = start(UserdataActivity.class, null);
        Wait.until(() -> "李四".equals(text(data, R.id.kv_nickname)));
        assertEquals("32", text(data, R.id.kv_age));
        assertEquals(user.tel, value(data, R.id.kv_tel));
        assertTrue(((NavView) data.findViewById(R.id.nav_woman)).isChecked());
        // With sex set to woman, the man option is hidden.
        assertEquals(View.GONE, data.findViewById(R.id.nav_man).getVisibility());
        // The address line joins address, address_name, area and number with nothing between them.
        assertEquals("广东省深圳市南山区科技路1号阳光小区3栋101", text(data, R.id.txt_address));
        assertEquals("教师", value(data, R.id.kv_worker));
        assertEquals("lisi@example.com", text(data, R.id.kv_ali));
        // An empty WeChat field reads "--".
        assertEquals("--", text(data, R.id.kv_wx));
        data.findViewById(R.id.kv_bank).performClick();
        // Tapping the bank row opens its detail section.
        assertEquals(View.VISIBLE, data.findViewById(R.id.lly_bank).getVisibility());
        assertEquals("6222020000001234", value(data, R.id.kv_banknum));
        data.findViewById(R.id.btn_commit).performClick();
        Wait.until(data::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        // Committing the data screen unchanged keeps the saved values.
        assertEquals("李四", user.user_name);
        assertEquals("lisi@example.com", user.alipay);
    }

    /**
     * Each settings row opens its own screen. The phone row opens a dialog whose number starts a
     * dial intent and closes the dialog. The invite row is shown only while the user has no
     * parent.
     */
    @Test
    public void settingsRowsOpenTheirScreensTheServiceDialogAndAbout() throws Exception {
        loggedIn(newUser());
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.nav_yaoqingcode).getVisibility());
        int[] rows = {R.id.nav_changedata, R.id.nav_changeuserpwd, R.id.nav_settingpaypwd, R.id.nav_yaoqingcode,
                R.id.nav_feedback, R.id.nav_about};
        Class<?>[] screens = {ChangeDataActivity.class, ChangePwdActivity.class, ResetPayPwdActivity.class,
                YaoqingCodeActivity.class, FeedBackActivity.class, AboutusActivity.class};
        // getNextStartedActivity takes each intent off the queue, so every click is checked
        // against its own row.
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }

        setting.findViewById(R.id.nav_tel).performClick();
        Dialog kefu = ShadowDialog.getLatestDialog();
        assertEquals("10000000000", text(kefu.findViewById(R.id.txt_tel)));
        assertEquals("客服电话", text(kefu.findViewById(R.id.txt_name)));
        kefu.findViewById(R.id.frame_tel).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
        assertFalse(kefu.isShowing());

        AboutusActivity about = start(AboutusActivity.class, null);
        assertEquals("版本 1.0", text(about, R.id.txt_version));

        Store.User bound = newUser();
        bound.pid = newUser().user_id;
        loggedIn(bound);
        assertEquals(View.GONE, start(SettingActivity.class, null).findViewById(R.id.nav_yaoqingcode).getVisibility());
    }

    /**
     * Empty feedback is refused before any request; filled feedback is stored under the logged-in
     * user and the screen closes.
     */
    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        Store.User user = loggedIn(newUser());
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        assertEquals("请输入反馈内容", clickForToast(feedback, R.id.btn_commit));
        type(feedback, R.id.edit_content, "送奶时间能否提前");
        feedback.findViewById(R.id.btn_commit).performClick();
        Wait.until(feedback::isFinishing);
        // The newest feedback record is the one just sent.
        Store.Feedback last = store().feedback.get(store().feedback.size() - 1);
        assertEquals(user.user_id, last.user_id);
        assertEquals("送奶时间能否提前", last.content);
    }

    /**
     * Opens several screens directly and checks what they do on their own: the ID photo dialogs,
     * the exclusive sex choice, the list of ten rows and the phone checks.
     */
    @Test
    public void screensWithoutAStarterOpenAndDoWhatTheirCodeDoes() throws Exception {
        RenzhengActivity renzheng = start(RenzhengActivity.class, null);
        renzheng.findViewById(R.id.lly_idcardzheng).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        Intent camera = shadowOf(renzheng).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zaltara.milk.fileprovider", output.getAuthority());
        renzheng.findViewById(R.id.lly_idcardfan).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        picture.findViewById(R.id.txt_cancle).performClick();
        assertFalse(picture.isShowing());
        // Cancel closes the dialog without starting anything.
        assertNull(shadowOf(renzheng).getNextStartedActivity());

        LuruDataActivity luru = start(LuruDataActivity.class, null);
        luru.findViewById(R.id.nav_woman).performClick();
        assertTrue(((NavView) luru.findViewById(R.id.nav_woman)).isChecked());
        // The two sex options are exclusive.
        assertFalse(((NavView) luru.findViewById(R.id.nav_man)).isChecked());
        luru.onRightClick();
        assertEquals(HasLuruDataActivity.class.getName(), shadowOf(luru).getNextStartedActivity().getComponent().getClassName());

        HasLuruDataActivity has = start(HasLuruDataActivity.class, null);
        assertEquals(10, ((RecyclerView) has.findViewById(R.id.recycle_refresh)).getAdapter().getItemCount());

        CheckUserPhoneActivity check = start(CheckUserPhoneActivity.class, null);
        assertEquals("请输入用户的电话号码", clickForToast(check, R.id.btn_login));
        type(check, R.id.edit_tel, "1380000");
        assertEquals("请输入正确的电话号码", clickForToast(check, R.id.btn_login));
    }

    /**
     * Each screen refuses bad input with its own toast. The refused login leaves no token and the
     * refused registration creates no user. The reset screen checks length and match itself, then
     * the server refuses the mistyped code.
     */
    @Test
    public void screensCheckPhoneCodeAndPasswordBeforeAnyRequest() throws Exception {
        Store.User user = newUser();
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("请输入手机号", clickForToast(login, R.id.btn_login));
        type(login, R.id.kv_tel, "2390000000");
        assertEquals("请输入正确的手机号", clickForToast(login, R.id.btn_login));
        type(login, R.id.kv_tel, user.tel);
        type(login, R.id.kv_pwd, "12345");
        assertEquals("密码长度为6-16位", clickForToast(login, R.id.btn_login));
        // user.token stays null, so no login took place.
        assertNull(user.token);

        RegisterActivity reg = start(RegisterActivity.class, null);
        type(reg, R.id.kv_tel, "1380000");
        assertEquals("请输入正确的手机号", clickForToast(reg, R.id.regist_btnGetCode));
        String tel = newTel("136");
        String code = sendCode(reg, R.id.kv_tel, tel);
        // Any code other than the sent one is wrong; choosing between two values makes sure it
        // differs.
        type(reg, R.id.kv_code, code.equals("0000") ? "1111" : "0000");
        type(reg, R.id.kv_nickname, "新用户");
        type(reg, R.id.kv_pwd, "abc123");
        assertEquals("验证码错误", clickForToast(reg, R.id.btn_login));
        type(reg, R.id.kv_code, code);
        type(reg, R.id.kv_pwd, "abc");
        assertEquals("密码长度为6-16位", clickForToast(reg, R.id.btn_login));
        assertNull(store().userByTel(tel));

        // The typed code goes on to the reset, where the server checks it.
        ChangePwdActivity change = start(ChangePwdActivity.class, null);
        String wrong = sendCode(change, R.id.kv_tel, user.tel).equals("0000") ? "1111" : "0000";
        type(change, R.id.kv_code, wrong);
        change.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(change).getNextStartedActivity();
        // The first screen passes the typed code on, unchecked, in C_FLAG.
        assertEquals(wrong, next.getStringExtra("C_FLAG"));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        // Length is checked before the two fields are compared.
        type(reset, R.id.kv_enpwd, "12345");
        assertEquals("密码长度为6-16位", clickForToast(reset, R.id.btn_save));
        type(reset, R.id.kv_enpwd, "abcdef");
        type(reset, R.id.kv_newpwd, "abcdeg");
        assertEquals("两次输入的密码不一致", clickForToast(reset, R.id.btn_save));
        type(reset, R.id.kv_newpwd, "abcdef");
        assertEquals("验证码错误", clickForToast(reset, R.id.btn_save));
        // The password is unchanged after every refusal.
        assertEquals("123456", user.password);
    }

    /**
     * Server refusals show the server's message: for a phone already registered, for a reset of an
     * unregistered phone, and for an unknown token. The unknown token also clears the stored login
     * and opens LoginActivity.
     */
    @Test
    public void serverRefusalsShowItsMessageAndAnUnknownTokenLogsOut() throws Exception {
        Store.User user = newUser();
        RegisterActivity reg = start(RegisterActivity.class, null);
        type(reg, R.id.kv_code, sendCode(reg, R.id.kv_tel, user.tel));
        type(reg, R.id.kv_nickname, "重复");
        type(reg, R.id.kv_pwd, "abc123");
        assertEquals("该手机号已注册", clickForToast(reg, R.id.btn_login));
        assertEquals(user.user_name, store().userByTel(user.tel).user_name);

        String stranger = newTel("136");
        // The reset screen is started directly, with the code in C_FLAG and the phone in C_FLAG2.
        ResetPwdActivity reset = start(ResetPwdActivity.class, extras("C_FLAG", "1234", "C_FLAG2", stranger));
        type(reset, R.id.kv_newpwd, "abcdef");
        type(reset, R.id.kv_enpwd, "abcdef");
        assertEquals("用户尚未注册", clickForToast(reset, R.id.btn_save));
        assertEquals("123456", user.password);

        loggedIn(user);
        // Replaces the stored token under "USER_TOKEN" with one the server does not know.
        MyShare.get(RuntimeEnvironment.getApplication()).putString("USER_TOKEN", "no-such-token");
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        type(feedback, R.id.edit_content, "你好");
        assertEquals("令牌错误", clickForToast(feedback, R.id.btn_commit));
        assertNull(ComUtil.getUserToken(feedback));
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the phone, asks for the code and answers the code the SMS brought. */
    private static String sendCode(Activity a, int telId, String tel) throws Exception {
        // Removes any earlier code, so the wait below sees only the new one.
        store().sms.remove(tel);
        type(a, telId, tel);
        a.findViewById(R.id.regist_btnGetCode).performClick();
        Wait.until(() -> store().sms.containsKey(tel));
        Wait.idle(50);
        return store().sms.get(tel);
    }

    /** Logs in on a fresh login screen: the screen opened next, or the toast of a refusal. */
    private static String logIn(String tel, String pwd) throws Exception {
        // Logs out first, so every attempt starts without a stored login.
        ComUtil.loginOut(RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.kv_tel, tel);
        type(login, R.id.kv_pwd, pwd);
        // Reset so that an older toast cannot end the wait.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and answers the toast that follows, the screen's own or the server's. */
    private static String clickForToast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static AjaxParams token(Store.User user) {
        AjaxParams params = new AjaxParams();
        params.put("token", user.token);
        return params;
    }

    /** Sends a request with the app's own client and answers the result object; fails on an error. */
    private static Object request(Activity a, int api, AjaxParams params, Class<?> cls) throws Exception {
        // A one-element array lets the anonymous listener hand back the result.
        ResultInfo[] answer = new ResultInfo[1];
        new MyHttpClient(a, new IMyHttpListener() {
            @Override
            public void onRequestSuccess(ResultInfo result) {
                answer[0] = result;
            }

            @Override
            public void onRequestError(ResultInfo result) {
                throw new AssertionError(result.getMsg());
            }
        }).post(api, params, cls);
        Wait.until(() -> answer[0] != null);
        return answer[0].getObj();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
