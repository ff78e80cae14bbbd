package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the account server of the account SDK (com.soldeza.sdk.game): login, register,
 * SMS codes, real name, password recovery, the session check and the account centre. Accounts,
 * codes and tokens live in memory. Every request must carry the sign the app computes with the
 * same key (its SignKey meta-data): MD5 of the parameters sorted by name as name=value joined with
 * '&', then the key.
 */
public final class AccountEndpoints {

    /** The key the app signs with (manifest meta-data SignKey). */
    public static final String SIGN_KEY = "hmm-sign-key";

    static final class Account {
        String userid, username, password, mobile, realName, idCard, token, authToken;
        boolean needsRealName, kidBanned, mayResetPassword, visitor;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUserid = 100000;

    private AccountEndpoints() {
    }

    /** No accounts and no codes. */
    public static void reset() {
        ACCOUNTS.clear();
        CODES.clear();
    }

    public static void register() {
        signed("login.php", p -> {
            Account a = byName(p.get("username"));
            if (a == null || a.password == null || !a.password.equals(p.get("password"))) {
                return fail("账号或密码错误");
            }
            return login(a, p.get("password"), "登录成功");
        });
        signed("check_yzm.php", p -> {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok("验证码已发送");
        });
        signed("check_mobile.php", p -> ok("").put("is_registered", byMobile(p.get("mobile")) == null ? "no" : "yes"));
        signed("mobile_login_register.php", p -> {
            if (!takeCode(p.get("username"), p.get("yzm"))) {
                return fail("验证码错误");
            }
            Account a = byMobile(p.get("username"));
            if (a == null) {
                a = create(null, null, p.get("username"));
            }
            // the screens save a code login without password: as the phone, of the type that logs in by code
            return login(a, "null", "登录成功").put("username", a.mobile).put("user_type", "3");
        });
        signed("mobile_reg.php", p -> {
            if (byMobile(p.get("mobile")) != null) {
                return fail("该手机号已注册");
            }
            if (!takeCode(p.get("mobile"), p.get("yzm"))) {
                return fail("验证码错误");
            }
            return login(create(null, null, p.get("mobile")), "null", "注册成功");
        });
        signed("register2.php", p -> {
            if (byMobile(p.get("mobile")) != null) {
                return fail("该手机号已注册");
            }
            if (p.get("password") == null || p.get("password").isEmpty()) {
                return fail("请输入密码");
            }
            // the one-key page sends no code: the carrier checked its number
            String yzm = p.get("yzm");
            if (yzm != null && !yzm.isEmpty() && !takeCode(p.get("mobile"), yzm)) {
                return fail("验证码错误");
            }
            return login(create(null, p.get("password"), p.get("mobile")), p.get("password"), "注册成功");
        });
        signed("certify/real-name-verification.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userid")));
            String name = p.get("name");
            LocalDate birth = birthDate(p.get("card"));
            if (a == null) {
                return fail("用户不存在");
            }
            if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                return fail("请输入真实姓名");
            }
            if (birth == null) {
                return fail("身份证号码不正确");
            }
            a.realName = name;
            a.idCard = p.get("card").toUpperCase();
            a.needsRealName = false;
            a.kidBanned = Period.between(birth, LocalDate.now()).getYears() < 18;
            return ok("实名认证成功");
        });
        // the session timer's question: may this signed-in account go on playing?
        signed("check_kid_banned.php", p -> {
            Account a = session(p);
            return a == null ? fail("登录已失效，请重新登录") : ok("").put("is_kid_banned", a.kidBanned ? "1" : "0");
        });
        signed("check_username_new.php", p -> {
            Account a = byName(p.get("username"));
            if (a == null) {
                return fail("账号不存在");
            }
            return ok("").put("userid", a.userid).put("username", nameOf(a)).put("user_type", typeOf(a))
                    .put("is_bind", a.mobile == null ? "0" : "1").put("mobile", a.mobile == null ? "" : a.mobile)
                    .put("fakemobile", a.mobile == null ? "" : mask(a.mobile));
        });
        signed("find_pwd_hasbind.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userid")));
            if (a == null || a.mobile == null || !a.mobile.equals(p.get("mobile"))) {
                return fail("手机号与账号不匹配");
            }
            return recover(a, p);
        });
        signed("find_pwd_nobind.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userid")));
            if (a == null || a.mobile != null) {
                return fail("账号不存在或已绑定手机");
            }
            if (byMobile(p.get("mobile")) != null) {
                return fail("该手机号已绑定其他账号");
            }
            return recover(a, p);
        });
        signed("find_pwd_new.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userid")));
            if (a == null || !a.mayResetPassword) {
                return fail("请先验证手机号");
            }
            if (p.get("new_pass") == null || p.get("new_pass").isEmpty()) {
                return fail("请输入新密码");
            }
            a.password = p.get("new_pass");
            a.mayResetPassword = false;
            a.token = null;
            return ok("密码修改成功").put("username", nameOf(a));
        });
        // the account centre
        signed("getMemberInfo", p -> {
            Account a = session(p);
            if (a == null) {
                return fail("登录已失效，请重新登录");
            }
            JSONObject answer = ok("").put("password", a.password != null);
            if (a.username != null) {
                answer.put("username", a.username);
            }
            if (a.mobile != null) {
                boolean unique = ACCOUNTS.values().stream().filter(o -> a.mobile.equals(o.mobile)).count() == 1;
                answer.put("showMobile", mask(a.mobile)).put("realMobile", a.mobile).put("mobileUnique", String.valueOf(unique));
            }
            if (a.realName != null) {
                answer.put("realname", a.realName.charAt(0) + "*".repeat(a.realName.length() - 1))
                        .put("idcard", a.idCard.substring(0, 3) + "*".repeat(11) + a.idCard.substring(14));
            }
            return answer;
        });
        // the personal-information page the account centre opens in a web view
        StandInServer.register("user_info.php", p -> {
            Account a = signOk(p) ? session(p) : null;
            if (a == null) {
                return "<html><body><p>登录已失效，请重新登录</p></body></html>";
            }
            return "<html><body><h3>个人信息</h3><p>用户ID：" + a.userid + "</p><p>账号：" + (a.username == null ? "无" : a.username)
                    + "</p><p>手机号：" + (a.mobile == null ? "未绑定" : mask(a.mobile)) + "</p><p>实名认证："
                    + (a.realName == null ? "未认证" : "已认证") + "</p></body></html>";
        });
        signed("authCheckByMobile.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
            if (a == null || a.mobile == null || !takeCode(a.mobile, p.get("code"))) {
                return fail("验证码错误");
            }
            a.authToken = UUID.randomUUID().toString();
            return ok("验证成功").put("authToken", a.authToken);
        });
        signed("authCheckByPassword.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
            if (a == null || a.username == null || !a.username.equals(p.get("username"))
                    || a.password == null || !a.password.equals(p.get("password"))) {
                return fail("密码错误");
            }
            a.authToken = UUID.randomUUID().toString();
            return ok("验证成功").put("authToken", a.authToken);
        });
        signed("setUsernamePassword.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
            if (a == null || !authorized(a, p.get("authToken"))) {
                return fail("验证已失效，请重新验证");
            }
            String name = p.get("username");
            if (name != null && !name.isEmpty()) {
                if (!name.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
                    return fail("账号须为6-20位字母开头的字母、数字或下划线");
                }
                Account other = byName(name);
                if (other != null && other != a) {
                    return fail("该账号已存在");
                }
                a.username = name;
            }
            if (p.get("password") != null && !p.get("password").isEmpty()) {
                a.password = p.get("password");
            }
            return ok("设置成功");
        });
        signed("setBindMobile.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
            String mobile = p.get("bindMobile");
            if (a == null || !authorized(a, p.get("authToken"))) {
                return fail("验证已失效，请重新验证");
            }
            if (byMobile(mobile) != null) {
                return fail("该手机号已绑定其他账号");
            }
            if (!takeCode(mobile, p.get("code"))) {
                return fail("验证码错误");
            }
            a.mobile = mobile;
            a.authToken = null;
            return ok("绑定成功");
        });
        signed("unregister2.php", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("userid")));
            if (a == null || a.realName == null) {
                return fail("账号未实名认证，无法注销");
            }
            if (!a.realName.equals(p.get("realName")) || !a.idCard.equalsIgnoreCase(String.valueOf(p.get("idCard")))) {
                return fail("实名信息不一致");
            }
            ACCOUNTS.remove(a.userid);
            return ok("注销成功").put("username", nameOf(a)).put("bindUsername", a.mobile == null ? "" : a.mobile);
        });
    }

    // ---- for tests

    /** A new account; username, password or mobile may be null. Returns its user id. */
    public static String createAccount(String username, String password, String mobile) {
        return create(username, password, mobile).userid;
    }

    /** A visitor's (quick-login) account: name and password, no phone; it binds its first phone by code alone. */
    public static String createVisitor(String username, String password) {
        Account a = create(username, password, null);
        a.visitor = true;
        return a.userid;
    }

    /** The account must pass real-name verification at its next login. */
    public static void requireRealName(String userid) {
        ACCOUNTS.get(userid).needsRealName = true;
    }

    /** Whether a minor's account is barred from playing now (the anti-addiction rule). */
    public static void setKidBanned(String userid, boolean banned) {
        ACCOUNTS.get(userid).kidBanned = banned;
    }

    /** The real name on file, as real-name verification stores it. */
    public static void setRealName(String userid, String name, String idCard) {
        Account a = ACCOUNTS.get(userid);
        a.realName = name;
        a.idCard = idCard;
    }

    /** Ends the account's session on the server side (its login token no longer counts). */
    public static void expireSession(String userid) {
        ACCOUNTS.get(userid).token = null;
    }

    /** The last code sent by SMS to this phone, as the phone would show it; null if none is pending. */
    public static String smsCode(String mobile) {
        return CODES.get(mobile);
    }

    /** The user id of the account with this name or phone, null if none. */
    public static String userid(String nameOrMobile) {
        Account a = byName(nameOrMobile);
        return a == null ? null : a.userid;
    }

    /** A valid 18-digit id card number for someone born on this date (yyyyMMdd). */
    public static String idCard(String birthDate) {
        String first17 = "110105" + birthDate + "123";
        return first17 + checkDigit(first17);
    }

    // ---- rules

    private interface Handler {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** Registers an endpoint that answers only a request carrying the right sign. */
    private static void signed(String path, Handler handler) {
        StandInServer.register(path, p -> signOk(p) ? handler.handle(p).toString() : fail("签名错误").toString());
    }

    /** Whether the request carries the sign the app computes (TfyUtil.formatUrlMap with the key, MD5). */
    static boolean signOk(Map<String, String> p) {
        Map<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        return sign != null && sign.equalsIgnoreCase(md5(join(sorted) + SIGN_KEY));
    }

    /** The parameters, in their map's order, as name=value joined with &. */
    static String join(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }

    private static synchronized Account create(String username, String password, String mobile) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserid++);
        a.username = username;
        a.password = password;
        a.mobile = mobile;
        ACCOUNTS.put(a.userid, a);
        return a;
    }

    /** A new session; password is the one the login used, "null" for a login by SMS code (user_type 3); is_kid_banned only when "1". */
    private static JSONObject login(Account a, String password, String msg) throws Exception {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return ok(msg).put("userid", a.userid).put("token", a.token).put("loginid", a.userid + System.currentTimeMillis())
                .put("username", nameOf(a)).put("password", password).put("user_type", "null".equals(password) ? "3" : "1")
                .put("is_bind_mobile", a.mobile == null ? "0" : "1").put("is_certify", a.needsRealName ? "1" : "0")
                .putOpt("is_kid_banned", a.kidBanned ? "1" : null);
    }

    private static JSONObject recover(Account a, Map<String, String> p) throws Exception {
        if (!takeCode(p.get("mobile"), p.get("yzm"))) {
            return fail("验证码错误");
        }
        a.mobile = p.get("mobile");
        a.mayResetPassword = true;
        return ok("验证成功").put("username", nameOf(a));
    }

    /** The signed-in account the userId and token name, null when the session is not valid. */
    private static Account session(Map<String, String> p) {
        Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    /** A change needs the token of a fresh verification, unless the account has nothing to verify by or is a visitor's without a phone. */
    private static boolean authorized(Account a, String authToken) {
        if (authToken != null && !authToken.isEmpty() && !"null".equals(authToken)) {
            return authToken.equals(a.authToken);
        }
        return a.mobile == null && (a.password == null || a.visitor);
    }

    private static boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && CODES.remove(mobile, code);
    }

    private static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) {
            if (name != null && (name.equals(a.username) || name.equals(a.mobile))) {
                return a;
            }
        }
        return null;
    }

    private static Account byMobile(String mobile) {
        for (Account a : ACCOUNTS.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static String nameOf(Account a) {
        return a.username != null ? a.username : a.mobile;
    }

    /** "1" an account that logs in by password, "3" a phone account that logs in by code. */
    private static String typeOf(Account a) {
        return a.username == null && a.password == null ? "3" : "1";
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static LocalDate birthDate(String card) {
        if (card == null || !card.matches("\\d{17}[\\dXx]") || checkDigit(card.substring(0, 17)) != Character.toUpperCase(card.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    /** GB 11643 check digit. */
    private static char checkDigit(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("status", "success").put("msg", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", "fail").put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
