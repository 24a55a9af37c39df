// Stand-in for the host's com.adventnet.persistence.DataAccessException: a failed database read or write.
package com.adventnet.persistence;

public class DataAccessException extends Exception {

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
