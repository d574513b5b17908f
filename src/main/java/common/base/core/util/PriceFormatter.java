package common.base.core.util;

import java.math.BigDecimal;

/**
 * Shows a price kept in fen as yuan, without trailing zeros: 1990 is "19.9", 15800 is "158".
 */
public class PriceFormatter {
    public static String format(long fen) {
        // Scale 2 moves the point two places: 5 becomes "0.05". toPlainString turns 100000 into
        // "1000", not "1E+3".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }
}
