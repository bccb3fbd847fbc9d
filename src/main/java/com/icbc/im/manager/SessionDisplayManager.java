package com.icbc.im.manager;

/**
 * 会话显示管理器。IMApp只创建它，其余代码未使用任何成员。
 */
public class SessionDisplayManager {
}
