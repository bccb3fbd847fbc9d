package com.icbc.im.engine;

/**
 * 自动获取引擎。CinClientManager只创建它，其余代码未使用任何成员。
 */
public class AutoFetchEnginer {
}
