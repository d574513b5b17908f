/*
 * Declares a callback that receives two long counters and an int item index.
 */
package org.apache.commons.fileupload;

public interface ProgressListener {

    void update(long read, long total, int item);

}
