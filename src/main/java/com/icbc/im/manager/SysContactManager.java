package com.icbc.im.manager;

/**
 * 系统联系人管理器。IMApp只创建它，其余代码未使用任何成员。
 */
public class SysContactManager {
}
