// Stand-in for the host's com.adventnet.persistence.xml.Do2XmlConverter: writes a DataObject as XML to a stream.
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataObject;

import java.io.OutputStream;

public class Do2XmlConverter {

    public static void transform(DataObject dataObject, OutputStream outputStream, String rootName, boolean indent) {
        throw new UnsupportedOperationException("not written yet");
    }
}
