/*
 * Describes a stored file through read-only accessors: its owner id and image kind, a version
 * number, HTTP-style content headers (type, disposition, encoding, cache control, expiry), byte
 * length, MD5 and base path in object storage. Implementations supply the values. The nested
 * HatchType enum gives the image kind returned by getHatchType, and HatchStyleType holds a style
 * name and a description per constant.
 */
package com.rl.accounts.permission.oss;

import java.util.Date;

/**
 * 系统文件抽象
 *
 */
public interface FilePrototype {

    /**
     * 服务节点图片类型
     */
    public enum HatchType {
        /**
         * The label passed here goes through the private constructor into desc, and getDesc
         * returns it.
         */
        USER_AVATAR("用户头像");

        private final String desc;

        private HatchType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 图片样式类型
     */
    public enum HatchStyleType {

        /**
         * This lone semicolon ends an empty constant list, which Java requires before the fields
         * and constructor that follow.
         */
        ;

        /**
         * Both fields are final and set only by the private constructor, so each constant's values
         * are fixed once declared.
         */
        private final String styleName;
        private final String desc;

        private HatchStyleType(String styleName, String desc) {
            this.styleName = styleName;
            this.desc = desc;
        }

        public String getStyleName() {
            return styleName;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 当前文件的版本号,注意入库时写判断防止版本跃迁
     *
     * @return
     */
    int getVersion();

    /**
     * 当前文件所属对象
     *
     * @return
     */
    String getHatchId();

    /**
     * 图片类型
     *
     * @return
     */
    HatchType getHatchType();

    /**
     * 返回文件的MD5码
     *
     * @return
     */
    String getContentMD5();

    /**
     * 返回文件的类型
     *
     * @return
     */
    String getContentType();

    /**
     * 返回ContentDisposition
     *
     * @return
     */
    String getContentDisposition();

    /**
     * 返回文件的字节大小
     *
     * @return
     */
    long getContentLength();

    /**
     * 返回文件的过期时间
     *
     * @return
     */
    Date getExpires();

    /**
     * 返回CacheControl
     *
     * @return
     */
    String getCacheControl();

    /**
     * 返回ContentEncoding
     *
     * @return
     */
    String getContentEncoding();

    /**
     * 文件在存储器（OSS）中存放的基本路径
     *
     * @return
     */
    String getBasePath();


}
