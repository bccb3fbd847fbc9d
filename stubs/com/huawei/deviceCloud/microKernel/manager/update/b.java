// Stand-in for the Huawei update SDK's obfuscated update manager "b", whose accessor the first commit's
// decompiled UpdateRunnable calls. There is no Huawei update service here, so the call does nothing.
package com.huawei.deviceCloud.microKernel.manager.update;

final class b {

	static void access$3800(b owner, String key, String value, a callback) {
	}
}
