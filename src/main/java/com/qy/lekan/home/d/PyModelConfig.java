/*
 * Serializable config of three strings, ch, region and blockRegion, each empty by default and set
 * through setters.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class PyModelConfig implements Serializable {
   private   String ch="";
   private   String region="";
   /**
    * Because of the empty defaults, getters return non-null unless a setter was given null.
    */
   private   String blockRegion="";



    public String getCh() {
        return ch;
    }

    public String getRegion() {
        return region;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBlockRegion() {
        return blockRegion;
    }

    public void setBlockRegion(String blockRegion) {
        this.blockRegion = blockRegion;
    }

    @Override
    public String toString() {
        // blockRegion is not included in this string.
        return "PyModelConfig{" +
                "ch='" + ch + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
