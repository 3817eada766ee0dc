/*
 * Wraps Aliyun OSS object calls for upload, copy, delete and metadata lookup in the configured
 * bucket. Each method builds a new client from the config's endpoint and keys, makes one call, and
 * shuts the client down in a finally block, so no client is shared between calls and a failed call
 * still releases its client. The upload overloads funnel into two putObject calls, one for streams
 * with an optional known length and one for local files.
 */
package com.rl.accounts.permission.oss;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 阿里云OSS操作，每次调用后关闭客户端
 */
public class OSSUtil {

    /**
     * Builds a fresh client on every call; nothing is cached between calls.
     */
    private static OSS client(OSSConfig config) {
        return new OSSClientBuilder().build(config.getEndpoint(), config.getAccessKeyId(), config.getAccessKeySecret());
    }

    /**
     * 上传文件流
     */
    public static void sendFile(OSSConfig config, InputStream is, String key, ObjectMetadata metadata) {
        OSS oss = client(config);
        try {
            oss.putObject(config.getBuckName(), key, is, metadata);
        } finally {
            oss.shutdown();
        }
    }

    /**
     * 上传已知长度的文件流
     */
    public static void sendFile(OSSConfig config, InputStream is, String key, long length, ObjectMetadata metadata) {
        // Writes the length into the caller's metadata object, so that object is changed for the
        // caller as well.
        metadata.setContentLength(length);
        sendFile(config, is, key, metadata);
    }

    /**
     * 上传字节数组
     */
    public static void sendFile(OSSConfig config, byte[] bytes, String key, ObjectMetadata metadata) {
        // Byte arrays take the stream path with their exact length, so a 2048-byte array is sent
        // with content length 2048.
        sendFile(config, new ByteArrayInputStream(bytes), key, bytes.length, metadata);
    }

    /**
     * 上传本地文件
     */
    public static void sendFile(OSSConfig config, File file, String key, ObjectMetadata metadata) {
        OSS oss = client(config);
        try {
            oss.putObject(config.getBuckName(), key, file, metadata);
        } finally {
            oss.shutdown();
        }
    }

    /**
     * 复制文件
     */
    public static void fileCopy(OSSConfig config, String sourceKey, String destinationKey) {
        OSS oss = client(config);
        try {
            // Source and destination both lie in the configured bucket; only the keys differ.
            oss.copyObject(config.getBuckName(), sourceKey, config.getBuckName(), destinationKey);
        } finally {
            oss.shutdown();
        }
    }

    /**
     * 删除文件
     */
    public static void fileDelete(OSSConfig config, String key) {
        OSS oss = client(config);
        try {
            oss.deleteObject(config.getBuckName(), key);
        } finally {
            oss.shutdown();
        }
    }

    /**
     * 获取文件的用户元数据
     */
    public static String getFileMetadata(OSSConfig config, String key, String name) {
        OSS oss = client(config);
        try {
            // Returns null when the object has no user metadata entry under that name, while a
            // missing object makes the OSS client throw instead.
            return oss.getObjectMetadata(config.getBuckName(), key).getUserMetadata().get(name);
        } finally {
            oss.shutdown();
        }
    }
}
