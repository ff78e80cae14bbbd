package stubserver;

import static stubserver.AccountEndpoints.join;
import static stubserver.AccountEndpoints.md5;
import static stubserver.AccountEndpoints.signOk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay server: the pay types of the game, orders (kept in memory), the order
 * query after a payment, the wap pay pages and the game's confirmation of an order. An order
 * counts as paid only once a test's own call says the pay provider reported it paid.
 */
public final class PayEndpoints {

    /** The game's sign key (manifest meta-data SignKey). */
    static final String SIGN_KEY = AccountEndpoints.SIGN_KEY;

    /** The pay types of the game: name_en, name_cn, is_wap. */
    static final String[][] PAY_TYPES = {
            {"zfb", "支付宝", "0"}, {"wx", "微信", "0"}, {"wxPayH5", "微信H5", "1"}, {"qq", "QQ钱包", "0"},
            {"pay-wechat", "微信(海外)", "1"}, {"pay-alipay", "支付宝(海外)", "1"}, {"mmr", "MMR", "1"}, {"poli", "POLi", "1"}};

    static final class Order {
        final Map<String, String> request;
        final String orderId;
        final String chargeTime;
        volatile boolean paid;
        volatile boolean confirmed;

        Order(Map<String, String> request, String orderId) {
            this.request = request;
            this.orderId = orderId;
            this.chargeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private PayEndpoints() {
    }

    /** For a test: the pay provider reports the order paid. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    /** For a test: the pay provider closes the order unpaid; the server forgets it. */
    public static void closeOrder(String orderId) {
        ORDERS.remove(orderId);
    }

    /** For a test: whether the game has confirmed that it delivered the order. */
    public static boolean isConfirmed(String orderId) {
        Order order = ORDERS.get(orderId);
        return order != null && order.confirmed;
    }

    /** For a test: the payType the order was created with (null for an unknown order). */
    public static String payType(String orderId) {
        Order order = ORDERS.get(orderId);
        return order == null ? null : order.request.get("payType");
    }

    public static void register() {
        StandInServer.register("pay_check_new.php", p -> {
            if (!signOk(p)) {
                return fail("签名错误");
            }
            JSONArray types = new JSONArray();
            for (String[] type : PAY_TYPES) {
                types.put(new JSONObject().put("name_en", type[0]).put("name_cn", type[1]).put("is_wap", type[2]));
            }
            return new JSONObject().put("status", "success").put("pay_across", types.toString()).toString();
        });
        StandInServer.register("pay.php", p -> {
            String problem = orderProblem(p);
            if (problem != null) {
                return fail(problem);
            }
            Order order = create(p);
            JSONObject answer = created(order);
            String payType = p.get("payType");
            if ("zfb".equals(payType)) {
                answer.put("payInfo", alipayOrderInfo(order));
            } else if ("wx".equals(payType)) {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + md5(order.orderId).substring(0, 24);
                Map<String, String> req = new TreeMap<>();
                req.put("appid", "wx" + p.get("appid"));
                req.put("partnerid", "1900000109");
                req.put("prepayid", prepayId);
                req.put("package", "Sign=WXPay");
                req.put("noncestr", nonce);
                req.put("timestamp", timeStamp);
                answer.put("appid", req.get("appid")).put("partnerId", req.get("partnerid"))
                        .put("package", req.get("package")).put("nonceStr", nonce).put("timeStamp", timeStamp)
                        .put("prepayId", prepayId).put("sign", md5(join(req) + SIGN_KEY).toUpperCase());
            }
            return answer.toString();
        });
        StandInServer.register("wxPayH5.php", p -> {
            String problem = orderProblem(p);
            if (problem != null) {
                return fail(problem);
            }
            Order order = create(p);
            return created(order).put("payType", "wxPayH5").put("userid", p.get("userid"))
                    .put("login_date", order.chargeTime).put("token", md5(order.orderId + SIGN_KEY))
                    .put("mweb_url", "http://127.0.0.1:" + StandInServer.PORT + "/pay/checkmweb?orderid="
                            + order.orderId).toString();
        });
        StandInServer.register("checkmweb", p -> {
            Order order = ORDERS.get(String.valueOf(p.get("orderid")));
            if (order == null) {
                return "<html><body>订单不存在</body></html>";
            }
            return "<html><body><p>" + order.request.get("productname") + " " + order.request.get("amount")
                    + "元</p><a href=\"weixin://wap/pay?orderid=" + order.orderId + "\">打开微信支付</a></body></html>";
        });
        StandInServer.register("notify.php", p -> {
            if (!signOk(p)) {
                return fail("签名错误");
            }
            Order order = ORDERS.get(String.valueOf(p.get("orderid")));
            if (order == null || !order.request.get("userid").equals(p.get("userid"))) {
                return fail("订单不存在");
            }
            if (!order.paid) {
                return new JSONObject().put("status", "wait").toString();
            }
            JSONArray list = new JSONArray().put(new JSONObject().put("orderid", order.orderId)
                    .put("amount", order.request.get("amount")).put("roleid", order.request.get("roleid"))
                    .put("productid", order.request.get("productid")).put("chargetime", order.chargeTime));
            return new JSONObject().put("status", "success").put("order", list).toString();
        });
        StandInServer.register("confirm_order.php", p -> {
            if (!signOk(p)) {
                return fail("签名错误");
            }
            Order order = ORDERS.get(String.valueOf(p.get("orderid")));
            if (order == null || !order.paid || !order.request.get("userid").equals(p.get("userid"))) {
                return fail("订单不存在");
            }
            order.confirmed = true;
            return new JSONObject().put("status", "success").toString();
        });
        for (String[] type : PAY_TYPES) {
            if ("1".equals(type[2]) && !"wxPayH5".equals(type[0])) {
                StandInServer.register(type[0] + ".php", PayEndpoints::wapPayPage);
            }
        }
    }

    /**
     * The wap pay page, signed as md5(gameid + userid + SignKey), opened in a web view: the latest
     * order pay.php made for this user, product and pay type.
     */
    private static String wapPayPage(Map<String, String> p) throws Exception {
        String sign = md5(p.get("gameid") + p.get("userid") + SIGN_KEY);
        if (!sign.equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            return "<html><body>签名错误</body></html>";
        }
        Order order = null;
        for (Order o : ORDERS.values()) {
            if (Objects.equals(o.request.get("userid"), p.get("userid")) && Objects.equals(o.request.get("productid"), p.get("productid"))
                    && Objects.equals(o.request.get("payType"), p.get("payType"))
                    && (order == null || o.orderId.compareTo(order.orderId) > 0)) {
                order = o;
            }
        }
        if (order == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<html><body><p>订单 " + order.orderId + "</p><p>" + order.request.get("productname") + " "
                + order.request.get("amount") + "元</p><p>" + order.request.get("payType") + "</p></body></html>";
    }

    private static String orderProblem(Map<String, String> p) {
        if (!signOk(p)) {
            return "签名错误";
        }
        if (p.get("userid") == null || p.get("userid").isEmpty()) {
            return "请先登录";
        }
        try {
            if (Double.parseDouble(p.get("amount")) <= 0) {
                return "金额错误";
            }
        } catch (RuntimeException e) {
            return "金额错误";
        }
        return null;
    }

    private static Order create(Map<String, String> p) {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", NEXT_ORDER.getAndIncrement());
        Order order = new Order(new TreeMap<>(p), orderId);
        ORDERS.put(orderId, order);
        return order;
    }

    private static JSONObject created(Order order) throws Exception {
        return new JSONObject().put("status", "success").put("orderid", order.orderId)
                .put("amount", order.request.get("amount"))
                .put("nitify_url", "http://127.0.0.1:" + StandInServer.PORT + "/notify.php");
    }

    /** Alipay's app-pay order string: url-encoded fields, biz_content carrying the order. */
    private static String alipayOrderInfo(Order order) throws Exception {
        JSONObject biz = new JSONObject().put("out_trade_no", order.orderId)
                .put("total_amount", order.request.get("amount")).put("subject", order.request.get("productname"))
                .put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", "2021000000000000");
        fields.put("biz_content", biz.toString());
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("notify_url", "http://127.0.0.1:" + StandInServer.PORT + "/notify.php");
        // This stub signs the order string with MD5 over the sorted fields plus the game's sign
        // key, under a fixed app_id. Alipay's alipay.trade.app.pay takes RSA2 or RSA signatures
        // made with the merchant's private key, so a real Alipay client would reject this string.
        fields.put("sign_type", "MD5");
        fields.put("timestamp", order.chargeTime);
        fields.put("version", "1.0");
        fields.put("sign", md5(join(fields) + SIGN_KEY));
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            info.append(info.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return info.toString();
    }

    /** A refusal: status fail with the reason. */
    private static String fail(String msg) throws Exception {
        return new JSONObject().put("status", "fail").put("msg", msg).toString();
    }
}
