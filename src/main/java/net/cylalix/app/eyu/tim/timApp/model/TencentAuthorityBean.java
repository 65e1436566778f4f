/*
 * Plain holder for a cached IM login: person id, IM identifier, signature, issue time and validity
 * span, with getters, setters and a constructor that sets every field.
 */
package net.cylalix.app.eyu.tim.timApp.model;

/**
 * IM 登录凭证缓存，按 personId 存一行。initTime 为签发时间（秒），expireTime 为有效期（秒）
 */
public class TencentAuthorityBean {
    private String personId;
    private String identifier;
    private String sig;
    /**
     * Together with expireTime this gives the expiry moment, both in seconds; e.g. initTime 1000
     * and expireTime 86400 mean the credential lapses at 87400.
     */
    private long initTime;
    private int expireTime;

    public TencentAuthorityBean(String personId, String identifier, String sig, long initTime, int expireTime) {
        this.personId = personId;
        this.identifier = identifier;
        this.sig = sig;
        this.initTime = initTime;
        this.expireTime = expireTime;
    }

    public TencentAuthorityBean() {
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
