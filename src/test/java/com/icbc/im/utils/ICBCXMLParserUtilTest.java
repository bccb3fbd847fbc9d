package com.icbc.im.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCXMLParserUtilTest {

    /** Each section under the root becomes a map of its children's texts (GetWapUrlTask reads opdata, LogonWapActivity parameter). */
    @Test
    public void sectionsBecomeMaps() throws Exception {
        HashMap<String, Object> map = ICBCXMLParserUtil.HashMapFromXML("<?xml version=\"1.0\" encoding=\"GBK\"?>"
                + "<root><opdata><tranErrCode>0</tranErrCode><FuncUrl>/a?b=1&amp;c=2</FuncUrl><serverId/></opdata>"
                + "<parameter>\n  <dse_sessionId> S1 </dse_sessionId>\n</parameter></root>");
        HashMap opdata = (HashMap) map.get("opdata");
        assertEquals("0", opdata.get("tranErrCode"));
        assertEquals("/a?b=1&c=2", opdata.get("FuncUrl"));
        assertEquals("", opdata.get("serverId"));
        assertEquals("S1", ((HashMap) map.get("parameter")).get("dse_sessionId"));
    }
}
