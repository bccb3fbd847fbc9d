// Stand-in for the CIN IM client SDK's usage counter (com.allstar.cinclient.service.entity.FunctionPoint).
package com.allstar.cinclient.service.entity;

public class FunctionPoint {
	private int _pointId;
	private int _count;

	public void setPointId(int pointId) {
		_pointId = pointId;
	}

	public int getPointId() {
		return _pointId;
	}

	public void setCount(int count) {
		_count = count;
	}

	public int getCount() {
		return _count;
	}
}
