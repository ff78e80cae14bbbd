package com.u8.sdk;

/**
 * One product from a channel's product query.
 */
public class ProductQueryResult {
}
