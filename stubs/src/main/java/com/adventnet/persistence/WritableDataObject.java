// Stand-in for the host's com.adventnet.persistence.WritableDataObject: a DataObject that is built in code.
package com.adventnet.persistence;

public class WritableDataObject extends DataObject {
}
