/*
 * String helpers: a null-or-empty test and a hash built with the same 31-multiplier formula that
 * String.hashCode uses.
 */
package unnamed;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() <= 0;
    }

    public static int stringHash(String s) {
        int ret = 0;
        if (s.length() > 0) {
            char[] value = s.toCharArray();
            for (int i = 0; i < value.length; i++) {
                ret = 31 * ret + value[i];
            }
        }
        return ret;
    }
}
