/*
 * InputStream with no content: every read() returns -1, so readers see end of stream at once.
 */
package unnamed;

import java.io.InputStream;

public class EmptyInputStream extends InputStream {

    private static final EmptyInputStream INSTANCE = new EmptyInputStream();

    @Override
    public int read() {
        return -1;
    }


}
