package com.torberel.portal.transport;

import java.io.IOException;

/**
 * Failure while exporting or importing an object. It is an I/O failure, so handlers may throw it
 * where only IOException is declared.
 */
public class TransportException extends IOException {

    public TransportException(String aMessage) {
        super(aMessage);
    }

    public TransportException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
