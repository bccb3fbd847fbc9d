/*
 * Checks the XML that ValuePackage builds. The click form writes each ValueObject as a ROW inside
 * an element named after its list. The plain form of the same package gives only an empty CURSOR
 * element.
 */
package com.icbc.im.datastruct;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValuePackageTest {

    /** The upload XML has one ROW per record, keys in the order put, with text escaped. */
    @Test
    public void uploadXmlListsRowsOfTheNamedCursor() {
        ValueObject vo = new ValueObject();
        vo.putStringValue("MPID", "900000003");
        // The characters <, & and > in the value come out as &lt;, &amp; and &gt;.
        vo.putStringValue("MENUNAME", "<余额&查询>");
        ValueList vl = new ValueList();
        vl.addValueObject(vo);
        ValuePackage vp = new ValuePackage();
        vp.putValueList("CURSOR_CLICK", vl);

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CURSOR_CLICK><ROW><MPID>900000003</MPID>"
                + "<MENUNAME>&lt;余额&amp;查询&gt;</MENUNAME></ROW></CURSOR_CLICK>", vp.generateAPPUTF8XmlForClick());
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CURSOR></CURSOR>", vp.generateAPPUTF8Xml());
    }
}
