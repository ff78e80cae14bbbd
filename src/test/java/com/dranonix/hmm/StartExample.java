/*
 * Prints the start path and three game calls for a reader rather than asserting anything. It walks
 * from the launcher to U8SdkMainActivity, then asks for the channel id, submits role data, redeems
 * a gift card and exits. Each call is followed by awaitMessage, so every reply is printed in call
 * order.
 */
package com.dranonix.hmm;

import org.junit.Test;

import stubserver.U8Endpoints;

/**
 * The start (README): runs the program under Robolectric with the stand-in server up, from the
 * launcher to U8SdkMainActivity, then plays the game's part and prints what reaches Unity.
 * Not part of the test run: mvn test -Dtest=StartExample
 */
public class StartExample extends GameTestBase {

    @Test
    public void start() {
        startGame();
        U8SdkCenter.GetChannelId();
        System.out.println("Unity <- " + awaitMessage("channelId"));
        U8SdkCenter.submitCreateRoleData("role-1", "Ann", 1, "Server 1");
        // The card must be registered on the server before it is redeemed, or the reply would be a
        // failure.
        U8Endpoints.addGiftCard("WELCOME-2026");
        U8SdkCenter.redeemGift("1", "user-1", "role-1", "WELCOME-2026");
        System.out.println("Unity <- " + awaitMessage("redeemGift"));
        U8SdkCenter.exit();
        System.out.println("Unity <- " + awaitMessage("exit"));
    }
}
