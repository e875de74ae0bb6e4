/*
 * Holds a user's profile text with one getter and setter per field and no validation or
 * conversion. Each field starts null and is returned exactly as stored.
 */
package com.norbeza.adeecar.model;

public class UserInfo {
    
    /**
     * 昵称
     */
    private String nc;
    
    /**
     * 电子邮箱
     */
    private String dzyx;
    
    /**
     * 性别
     */
    private String xb;
    
    /**
     * 手机
     */
    private String sj;

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getDzyx() {
        return dzyx;
    }

    public void setDzyx(String dzyx) {
        this.dzyx = dzyx;
    }

    /**
     * Gender is a String, so whatever coding the caller uses is stored as is.
     */
    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }
    
    

}
