/*
 * Stand-in for the WeChat SDK's WXTextObject (WeChat itself can't be had here).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
