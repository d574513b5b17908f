package org.apache.commons.fileupload;

/**
 * Progress callback taking a read count, a total and an item number.
 */
public interface Oo0 {

    void update(long read, long total, int item);

}
