/*
 * Write-only bean: each field has a setter and no getter, so its values leave the object only
 * through reflection-based serialization such as Gson's.
 */
package net.cylalix.app.eyu.entity;

/**
 * 上传头像的请求体（Gson 序列化后整体发送）：用户编号、图片内容和用于校验身份的账号密码或第三方账号。
 */
public class UserHeadLogo {
    private String diandiNo;
    /**
     * Gson writes a byte array as a JSON array of numbers, one per byte, so the body grows several
     * times larger than the image.
     */
    private byte[] largeLogo;
    private String username;
    private String password;
    private String opertype;
    private String thirdaccount;

    public void setDiandiNo(String diandiNo) {
        this.diandiNo = diandiNo;
    }

    public void setLargeLogo(byte[] largeLogo) {
        this.largeLogo = largeLogo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public void setThirdaccount(String thirdaccount) {
        this.thirdaccount = thirdaccount;
    }
}
