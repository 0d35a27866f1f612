/*
 * Stand-in for XBanner's page transformers (com.stx.xhb.xbanner): the plain slide only.
 */
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
