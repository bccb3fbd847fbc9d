// Stand-in for the CIN IM client SDK's report service (com.allstar.cinclient.service.CinReport), extended by the app's
// IMReport: usage counters and the device description go to the IM server, which takes them.
package com.allstar.cinclient.service;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cinclient.service.adsense.CinAdInfo;
import com.allstar.cinclient.service.entity.FunctionPoint;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.List;

public abstract class CinReport {

	public CinReport() {
	}

	public void reportFunctionPoint(List<FunctionPoint> points) {
		CinMessage req = new CinMessage(CinProtocol.REPORT);
		req.addHeader(new CinHeader(CinProtocol.KIND, 1L));
		for (FunctionPoint p : points)
			req.addHeader(new CinHeader(CinProtocol.TEXT, p.getPointId() + "=" + p.getCount()));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					sendFunctionPointOK();
				else
					sendFunctionPointFailed();
			}
		});
	}

	public void reportHardware(String brand, String model, String osVersion, String resolution, String imei,
			String imsi, String netType) {
		CinMessage req = new CinMessage(CinProtocol.REPORT);
		req.addHeader(new CinHeader(CinProtocol.KIND, 2L));
		for (String s : new String[] { brand, model, osVersion, resolution, imei, imsi, netType })
			req.addHeader(new CinHeader(CinProtocol.TEXT, s == null ? "" : s));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					reportHardwareOk();
				else
					reportHardwareFailed();
			}
		});
	}

	public abstract void sendAdInfoOk(List<CinAdInfo> adInfoList);

	public abstract void sendAdInfoFailed(List<CinAdInfo> adInfoList);

	public abstract void sendFunctionPointOK();

	public abstract void sendFunctionPointFailed();

	public abstract void reportHardwareOk();

	public abstract void reportHardwareFailed();

	public abstract void reportCrashOk();

	public abstract void reportCrashFailed();
}
