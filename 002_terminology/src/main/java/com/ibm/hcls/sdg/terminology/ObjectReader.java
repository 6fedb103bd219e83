/*
 * Read-only holder pairing a character Reader with a size and an optional key; the two-argument
 * constructor leaves the key null.
 */
package com.ibm.hcls.sdg.terminology;

import java.io.Reader;

public class ObjectReader {
    private Reader reader = null;
    /**
     * Size as given by the caller; nothing here checks it against the reader's content.
     */
    private long size;
    private String key = null;

    public ObjectReader(Reader reader,long size) {
        this.reader = reader;
        this.size = size;
    }

    public ObjectReader(Reader reader,long size, String key) {
        this.reader = reader;
        this.size = size;
        this.key = key;
    }

    public Reader getReader() {
        return reader;
    }

    public long getSize() {
        return size;
    }
    
    public String getKey() {
        return key;
    }
}
