// Replacement for the host's reflection utility (outside code): the same member as
// com.tencent.common.utils.ReflectionUtils, which does the work.
package com.tbscommonbasemodule.tencent.common.reflect;

public class ReflectionUtils extends com.tencent.common.utils.ReflectionUtils {
}
