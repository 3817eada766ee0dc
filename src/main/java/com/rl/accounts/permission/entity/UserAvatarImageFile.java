/*
 * Describes a user avatar as a FilePrototype: it carries the owning id, file name and version,
 * always reports the USER_AVATAR hatch type, and returns fixed null or 0 values for every content
 * header and for the base path.
 */
package com.rl.accounts.permission.entity;

import com.rl.accounts.permission.oss.FilePrototype;

import java.util.Date;

/**
 * 用户头像文件
 */
public class UserAvatarImageFile implements FilePrototype {

    private String hatchId;
    private String fileName;
    private int version;

    public void setHatchId(String hatchId) {
        this.hatchId = hatchId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Primitive int, so a version never set reads as 0.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getHatchId() {
        return hatchId;
    }

    @Override
    public HatchType getHatchType() {
        return HatchType.USER_AVATAR;
    }

    /**
     * Every header getter from here down returns a fixed null or 0, independent of any field set
     * on this object.
     */
    @Override
    public String getContentMD5() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getContentDisposition() {
        return null;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public Date getExpires() {
        return null;
    }

    @Override
    public String getCacheControl() {
        return null;
    }

    @Override
    public String getContentEncoding() {
        return null;
    }

    @Override
    public String getBasePath() {
        return null;
    }
}
