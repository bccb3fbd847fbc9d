package com.icbc.im.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 一个键可对应多个值的Map（如URL参数串），保持放入的顺序
 */
public class MapValueList<K, V> {

	private LinkedHashMap<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	/**
	 * 放入一个值；键已存在时追加在其后
	 */
	public void put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	/**
	 * 取键的第一个值
	 */
	public V get(K key) {
		List<V> values = map.get(key);
		return values == null ? null : values.get(0);
	}

	public List<V> getAll(K key) {
		return map.get(key);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public void remove(K key) {
		map.remove(key);
	}

	public Set<K> getKeySet() {
		return map.keySet();
	}

	/**
	 * 键是否有多个值
	 */
	public boolean isValueList(K key) {
		List<V> values = map.get(key);
		return values != null && values.size() > 1;
	}

	/**
	 * 键的个数
	 */
	public int getSize() {
		return map.size();
	}
}
