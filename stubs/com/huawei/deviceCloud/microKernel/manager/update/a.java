// Stand-in for the Huawei update SDK's obfuscated callback type "a", used (as a field and parameter type
// only) by the first commit's decompiled UpdateRunnable.
package com.huawei.deviceCloud.microKernel.manager.update;

interface a {
}
