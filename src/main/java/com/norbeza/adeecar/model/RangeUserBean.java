/*
 * Holds one entry of a user list: jf, pm and ubm as given, plus nickname and avatar text and an
 * isMe flag, all with plain accessors.
 */
package com.norbeza.adeecar.model;

public class RangeUserBean {
    
    private String jf;
    
    private String pm;
    
    private String ubm;
    
    private String unc;//用户昵称
    
    private String utx0;//用户头像
    
    /**
     * Defaults to false, and nothing here derives it from the other fields, so the caller must
     * mark the current user.
     */
    private boolean isMe;

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getUbm() {
        return ubm;
    }

    public void setUbm(String ubm) {
        this.ubm = ubm;
    }

    public String getUnc() {
        return unc;
    }

    public void setUnc(String unc) {
        this.unc = unc;
    }

    public String getUtx0() {
        return utx0;
    }

    public void setUtx0(String utx0) {
        this.utx0 = utx0;
    }

    public boolean isMe() {
        return isMe;
    }

    /**
     * The setter drops the is prefix, so the pair is isMe and setMe.
     */
    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }
    
    
    

}
