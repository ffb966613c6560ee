/*
 * Stand-in for Tencent MSDK's login observer (sign-in is not rebuilt here): hears the result of WGLogin.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

public interface WGPlatformObserver {

	void OnLoginNotify(EPlatform platform, boolean success, String openId);
}
