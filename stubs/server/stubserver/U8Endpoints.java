package stubserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's U8 server: the consent pages with their version file, gift card
 * redemption and the customer-service page. Tests set the version and hand out gift cards through the static methods.
 */
public final class U8Endpoints {

    private static volatile String protocolVersion = "1";
    private static final Set<String> giftCards = ConcurrentHashMap.newKeySet();
    private static final Set<String> usedGiftCards = ConcurrentHashMap.newKeySet();

    private U8Endpoints() {
    }

    static void register() {
        StandInServer.register("protocol.version", params -> protocolVersion);
        StandInServer.register("protocol.html", params -> page("用户协议和隐私政策"));
        StandInServer.register("eula.html", params -> page("最终用户许可协议"));
        StandInServer.register("redeemGift", U8Endpoints::redeemGift);
        StandInServer.register("customer/", params -> "<html><head><meta charset=\"utf-8\"><title>客服中心</title></head><body>"
                + "<h1>客服中心</h1><p>玩家：" + params.get("userId") + "</p><p>角色：" + params.get("roleName") + "（"
                + params.get("roleId") + "）</p><p>区服：" + params.get("region") + "</p></body></html>");
    }

    /**
     * The body of protocol.version: a number, or anything else to make it unreadable.
     */
    public static void setProtocolVersion(String version) {
        protocolVersion = version;
    }

    /** A gift card the server will redeem once. */
    public static void addGiftCard(String cardPassword) {
        giftCards.add(cardPassword);
    }

    /** Back to version 1 and no gift cards. */
    public static void reset() {
        protocolVersion = "1";
        giftCards.clear();
        usedGiftCards.clear();
    }

    private static String page(String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>";
    }

    private static String redeemGift(Map<String, String> params) {
        String card = params.getOrDefault("cardPassword", "");
        int code;
        String msg;
        if (usedGiftCards.contains(card)) {
            code = 2;
            msg = "礼包码已使用";
        } else if (giftCards.remove(card)) {
            usedGiftCards.add(card);
            code = 1;
            msg = "兑换成功";
        } else {
            code = 3;
            msg = "礼包码不存在";
        }
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
