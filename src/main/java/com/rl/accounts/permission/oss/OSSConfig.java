/*
 * Holds the settings for an object storage connection: endpoint, access key pair, bucket, inner
 * and outer names, CNAMEs, a CDN secret and a maximum file length. It is a plain mutable bean in
 * which every field has a getter and a setter. Nothing is validated or defaulted, so each String
 * starts null and the length starts 0 until a setter is called. Callers must fill it before use.
 */
package com.rl.accounts.permission.oss;

/**
 * OSS参数配置
 *
 */
public class OSSConfig {

    private String endpoint;
    private String accessKeyId;
    /**
     * Held and returned as a plain String, so anything that prints this object's getters prints
     * the secret too.
     */
    private String accessKeySecret;
    private String innerName;
    /**
     * Bean binding uses the accessor name, so this property is buckName, not bucketName.
     */
    private String buckName;
    private String outerName;
    private String outerCName;
    private String traformerCName;
    private String cdnSecret;
    /**
     * Unlike the String fields, this primitive long reads 0 rather than null when it is never set.
     */
    private long fileLengthMax;

    public String getCdnSecret() {
        return cdnSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBuckName() {
        return buckName;
    }

    public String getInnerName() {
        return innerName;
    }

    public String getTraformerCName() {
        return traformerCName;
    }

    public long getFileLengthMax() {
        return fileLengthMax;
    }

    public String getOuterName() {
        return outerName;
    }


    public String getOuterCName() {
        return outerCName;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setInnerName(String innerName) {
        this.innerName = innerName;
    }

    public void setBuckName(String buckName) {
        this.buckName = buckName;
    }

    public void setOuterName(String outerName) {
        this.outerName = outerName;
    }

    public void setOuterCName(String outerCName) {
        this.outerCName = outerCName;
    }

    public void setTraformerCName(String traformerCName) {
        this.traformerCName = traformerCName;
    }

    /**
     * The value is stored as given, with no check for a negative or zero length.
     */
    public void setFileLengthMax(long fileLengthMax) {
        this.fileLengthMax = fileLengthMax;
    }

    public void setCdnSecret(String cdnSecret) {
        this.cdnSecret = cdnSecret;
    }
}
