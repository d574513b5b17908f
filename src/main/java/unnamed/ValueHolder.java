/*
 * Holds optional text and a three-state flag: hasFlag tells unset from set, getFlag treats unset
 * as false, and matchesText returns false for an empty argument.
 */
package unnamed;

import android.text.TextUtils;

class ValueHolder {
    String text;
    Boolean flag;

    void setFlag(boolean value) {
        flag = value;
    }

    boolean hasFlag() {
        return flag!=null;
    }

    void setText(String text) {
        this.text = text;
    }

    boolean matchesText(String text) {
        if (TextUtils.isEmpty(text)){
            return false;
        }
        return TextUtils.equals(this.text,text);
    }

    boolean getFlag() {
        if (flag!=null){
            return flag;
        }
        return false;
    }
}
