// Part of the replacement backend: Accounts: register, log in, passwords, invite codes, the profile, feedback.
package server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every handler takes a Req and either returns the result (null when there is none) or throws Fail
 * with a message; the phone, password, code and invite-code checks are shared through the private
 * helpers at the end.
 */
class Account {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * Shared by the phone codes and the invite codes; SecureRandom is thread-safe, so one instance
     * can serve every request.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Binds each API name, as MilkServer.api gives it, to the handler below; a new handler needs
     * its own line here.
     */
    static void register() {
        MilkServer.route(MilkServer.api("SENDMSG"), Account::sendMsg);
        MilkServer.route(MilkServer.api("REGISTER"), Account::signUp);
        MilkServer.route(MilkServer.api("LOGIN"), Account::login);
        MilkServer.route(MilkServer.api("BACKPWD"), Account::backPwd);
        MilkServer.route(MilkServer.api("PAYWORD"), Account::payword);
        MilkServer.route(MilkServer.api("BIND"), Account::bind);
        MilkServer.route(MilkServer.api("DETAIL"), Account::detail);
        MilkServer.route(MilkServer.api("EDITINFOS"), Account::editInfos);
        MilkServer.route(MilkServer.api("UPHEAD"), Account::upHead);
        MilkServer.route(MilkServer.api("FEEDBACK"), Account::feedback);
    }

    /** A new 4-digit code "sent" to the phone: the server keeps the last one per phone, to check once. */
    static Object sendMsg(Req req) {
        // The phone is validated first, so a malformed number stores nothing.
        String tel = phone(req);
        // %04d pads to four digits, so 42 becomes "0042". A new code replaces the earlier one for
        // the phone, so only the latest passes checkCode.
        req.store.sms.put(tel, String.format("%04d", random.nextInt(10000)));
        return null;
    }

    /**
     * A new user with an own invite code, confirmed by the code sent to the phone (smscode); a typed
     * invite code makes its owner the parent.
     */
    static Object signUp(Req req) {
        Store store = req.store;
        String tel = phone(req);
        // Checked before the code, so an already registered phone fails even with a right code,
        // and its stored code stays.
        if (store.userByTel(tel) != null) {
            throw new Fail("该手机号已注册");
        }
        // A phone that was never sent a code always fails here, since a string never equals null.
        checkCode(req, tel, "smscode");
        String password = password(req);
        String nickname = req.param("nickname");
        if (nickname == null) {
            throw new Fail("请输入昵称");
        }
        // "0" marks no parent; bind accepts only this value, so a user who signed up without a
        // code can still bind once later.
        String pid = "0";
        if (req.param("code") != null) {
            // inviter throws when the code has no owner, so a wrong invite code fails the whole
            // sign-up instead of being ignored.
            pid = inviter(store, req.param("code")).user_id;
        }
        Store.User user = new Store.User();
        user.user_id = store.nextId();
        user.tel = tel;
        user.password = password;
        user.user_name = nickname;
        user.pid = pid;
        // Draws 6 of the 32 characters (32^6, about 1.07 billion codes) and draws again while
        // another user holds the same code, ignoring case. The new user is not in the store yet,
        // so it cannot match itself.
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            user.code = code.toString();
        } while (byCode(store, user.code) != null);
        // Stored only after every check has passed; a Fail above leaves the store unchanged.
        store.users.put(user.user_id, user);
        // Removing the code makes it single-use, so a second sign-up with it fails.
        store.sms.remove(tel);
        return null;
    }

    /** A new token for the phone and password; the JPush id is kept as the push alias. */
    static Object login(Req req) {
        // phone() throws on a malformed number, so that case gets the format message rather than
        // the wrong-password one.
        Store.User user = req.store.userByTel(phone(req));
        String password = req.param("password");
        // The same message covers an unknown phone and a wrong password.
        if (user == null || password == null || !password.equals(user.password)) {
            throw new Fail("账号或密码错误");
        }
        // Overwritten only when sent; a login without appkey keeps the last one.
        if (req.param("appkey") != null) {
            user.appkey = req.param("appkey");
        }
        req.store.newToken(user);
        return bean(req.store, user);
    }

    /** A new login password for the phone the last code went to (no login needed). */
    static Object backPwd(Req req) {
        String tel = phone(req);
        Store.User user = req.store.userByTel(tel);
        // An unknown phone fails before any code is checked.
        if (user == null) {
            throw new Fail("用户尚未注册");
        }
        // The reset code comes in the code parameter, not in smscode as in signUp.
        checkCode(req, tel, "code");
        user.password = password(req);
        req.store.sms.remove(tel);
        return null;
    }

    /** A new 6-digit pay password, confirmed by a code sent to the user's own phone. */
    static Object payword(Req req) {
        // The phone must be the logged-in user's own, so a code sent to any other phone cannot set
        // this password.
        Store.User user = req.user();
        String tel = phone(req);
        if (!tel.equals(user.tel)) {
            throw new Fail("手机号与账号不符");
        }
        checkCode(req, tel, "code");
        String password = req.param("password");
        // Exactly six digits: "123456" passes, while "12345a" and "1234567" fail. The code was
        // checked first but is removed only on success, so after a bad password it can be used
        // again.
        if (password == null || !password.matches("\\d{6}")) {
            throw new Fail("请输入六位数字的支付密码");
        }
        user.payword = password;
        req.store.sms.remove(tel);
        return null;
    }

    /** The owner of the invite code becomes the user's parent, once. */
    static Object bind(Req req) {
        Store.User user = req.user();
        String code = req.param("code");
        if (code == null) {
            throw new Fail("请输入邀请码");
        }
        Store.User owner = inviter(req.store, code);
        // Checked before the already-bound test, so a bound user typing their own code gets the
        // self-binding message.
        if (owner == user) {
            throw new Fail("不能绑定自己的邀请码");
        }
        // Any pid other than "0" counts as bound, so a parent, once set, is never replaced here.
        if (!"0".equals(user.pid)) {
            throw new Fail("已绑定过邀请码");
        }
        user.pid = owner.user_id;
        return null;
    }

    /**
     * Returns the same map as login but does not renew the token.
     */
    static Object detail(Req req) {
        return bean(req.store, req.user());
    }

    /** Saves the profile fields sent; aid must be one of the user's addresses. */
    static Object editInfos(Req req) {
        Store.User user = req.user();
        String aid = req.param("aid");
        // aid is required on every save, even when only the name changes.
        if (aid == null) {
            throw new Fail("请选择您的地址");
        }
        if (Buying.find(req.store, user, aid) == null) {
            throw new Fail("地址不存在");
        }
        // Only the parameters that are sent change anything; an absent one keeps the stored value.
        if (req.param("user_name") != null) {
            user.user_name = req.param("user_name");
        }
        if (req.param("sex") != null) {
            // Any value but "1", such as "2" or "", is stored as "0".
            user.sex = "1".equals(req.param("sex")) ? "1" : "0";
        }
        if (req.param("age") != null) {
            user.age = req.param("age");
        }
        user.address_id = aid;
        // The screens show "--" for an empty account and send it back untouched: it means none.
        if (req.param("profession") != null) {
            user.profession = unset(req.param("profession"));
        }
        if (req.param("weixin") != null) {
            user.weixin = unset(req.param("weixin"));
        }
        if (req.param("alipay") != null) {
            user.alipay = unset(req.param("alipay"));
        }
        // The three bank fields change only together: if any one is missing, none is saved.
        if (req.param("bank_name") != null && req.param("bank_address") != null && req.param("bank_num") != null) {
            user.bank_name = req.param("bank_name");
            user.bank_address = req.param("bank_address");
            user.bank_num = req.param("bank_num");
        }
        return null;
    }

    /** Keeps the image and makes it the user's head, served back at an absolute URL. */
    static Object upHead(Req req) {
        Store.User user = req.user();
        Req.Part head = req.file("head");
        // An upload with no bytes counts as no image.
        if (head == null || head.bytes.length == 0) {
            throw new Fail("请选择头像");
        }
        user.head = MilkServer.upload(head);
        return user.head;
    }

    static Object feedback(Req req) {
        Store.User user = req.user();
        String content = req.param("content");
        // Only a missing parameter fails; an empty string is stored as feedback.
        if (content == null) {
            throw new Fail("请输入反馈内容");
        }
        Store.Feedback f = new Store.Feedback();
        f.user_id = user.user_id;
        f.content = content;
        f.add_time = Store.now();
        req.store.feedback.add(f);
        return null;
    }

    /** The UserBean of LOGIN and DETAIL. */
    static Map<String, Object> bean(Store store, Store.User user) {
        // LinkedHashMap keeps insertion order, so the map iterates its keys in the order they are
        // put.
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("user_id", user.user_id);
        bean.put("token", user.token);
        bean.put("pid", user.pid);
        bean.put("tel", user.tel);
        bean.put("user_name", user.user_name);
        bean.put("head", user.head);
        bean.put("sex", user.sex);
        bean.put("age", user.age);
        bean.put("weixin", user.weixin);
        bean.put("alipay", user.alipay);
        bean.put("profession", user.profession);
        bean.put("rank_name", user.rank_name);
        bean.put("code", user.code);
        // Counted anew on each call by scanning all users, then sent as a string.
        bean.put("count", String.valueOf(invited(store, user)));
        bean.put("money", Store.money(user.money));
        bean.put("user_money", Store.money(user.user_money));
        bean.put("bank_name", user.bank_name);
        bean.put("bank_address", user.bank_address);
        bean.put("bank_num", user.bank_num);
        // Buying.find can still return null when the saved id is no longer among the user's
        // addresses, which is also the editInfos test.
        bean.put("address", user.address_id == null ? null : Buying.find(store, user, user.address_id));
        return bean;
    }

    /** How many users bound the user's invite code. */
    static int invited(Store store, Store.User user) {
        int count = 0;
        for (Store.User u : store.users.values()) {
            // Calling equals on user_id skips users whose pid is null without error; the scan runs
            // over every user.
            if (user.user_id.equals(u.pid)) {
                count++;
            }
        }
        return count;
    }

    private static Store.User byCode(Store store, String code) {
        for (Store.User u : store.users.values()) {
            // A user with a null code is skipped, since equalsIgnoreCase(null) is false.
            if (code.equalsIgnoreCase(u.code)) {
                return u;
            }
        }
        return null;
    }

    private static Store.User inviter(Store store, String code) {
        // Trims first, so " ABC234 " finds the owner of "ABC234"; callers must pass a non-null
        // code.
        Store.User owner = byCode(store, code.trim());
        if (owner == null) {
            throw new Fail("邀请码不存在");
        }
        return owner;
    }

    private static String phone(Req req) {
        String tel = req.param("tel");
        if (tel == null) {
            throw new Fail("请输入手机号");
        }
        // Eleven digits starting with 1: "12345678901" passes, while "2345678901" and
        // "+8612345678901" fail.
        if (!tel.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return tel;
    }

    private static String password(Req req) {
        String password = req.param("password");
        // Only the length is checked, on characters of any kind: "abcde" fails and "abcdef"
        // passes.
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Fail("密码长度为6-16位");
        }
        return password;
    }

    private static void checkCode(Req req, String tel, String param) {
        String code = req.param(param);
        // The stored code stays until a successful signUp, backPwd or payword removes it, so a
        // wrong try does not use it up.
        if (code == null || !code.equals(req.store.sms.get(tel))) {
            throw new Fail("验证码错误");
        }
    }

    private static String unset(String value) {
        // Only the exact "--" clears the field; any other value, "" included, is stored as sent.
        return "--".equals(value) ? null : value;
    }
}
