package com.u8.sdk.verify;

/**
 * A player's real-name verification state, as the channel reports it.
 */
public class URealNameInfo {
}
