package com.u8.sdk.board;

/**
 * An image of a native ad, hosted remotely.
 */
public class RemoteImageInfo {
}
