/*
 * Stand-in for Tencent MSDK's EPlatform (sign-in is not rebuilt here): the platforms a login can go through.
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_QQ,
	ePlatform_Weixin
}
