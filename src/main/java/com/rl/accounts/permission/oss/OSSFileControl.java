/*
 * Maps file descriptors (FilePrototype) to Aliyun OSS object keys and public URLs, and forwards
 * uploads, copies, deletes and metadata reads to OSSUtil. There are two key schemes. getFileUri
 * hashes the hatch id and version into two numeric folders. getH5PageUri keeps the file's own
 * name, with the version inserted before .html. Each save builds a key, fills an ObjectMetadata
 * with the source name under FILE_NAME_KEY plus HTTP headers from setHttpContent, then hands the
 * data to OSSUtil.sendFile, while the URL builders prepend a configured CName to the same keys.
 */
package com.rl.accounts.permission.oss;

import com.aliyun.oss.model.ObjectMetadata;
import com.rl.accounts.permission.util.encryption.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件管理器
 *
 */
public class OSSFileControl {

    /**
     * User metadata name under which every save except the tempUrl copy records the source file
     * name (or the source URL); getOriginalName reads it back.
     */
    public static final String FILE_NAME_KEY = "fileoldname";

    /**
     * 文件保存
     *
     * @param tempUrl
     * @param imageHatch
     */
    public static void saveForeverFile(OSSConfig config, String tempUrl, FilePrototype imageHatch) {
        // Copies from an existing key to the hashed key; no ObjectMetadata is built here, so
        // neither FILE_NAME_KEY nor the setHttpContent headers are set by this overload.
        String destinationUrl = getFileUri(imageHatch);
        OSSUtil.fileCopy(config, tempUrl, destinationUrl);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param webUrl
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, String webUrl)
            throws MalformedURLException,
            IOException,
            Exception {

        // The remote resource is streamed straight into OSS with no length passed to sendFile, and
        // the whole webUrl, not a bare file name, is stored under FILE_NAME_KEY.
        URL url = new URL(webUrl);
        InputStream is = url.openStream();
        String destinationUrl = getFileUri(imageHatch);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.addUserMetadata(FILE_NAME_KEY, webUrl);
        setHttpContent(imageHatch, objectMetadata);
        OSSUtil.sendFile(config, is, destinationUrl, objectMetadata);

    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param file                客户端上传的MultipartFile文件
     * @param useOriginalFilename true:使用原文件名
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, MultipartFile file, boolean useOriginalFilename)
            throws MalformedURLException,
            IOException,
            Exception {
        String destinationUrl = null;
        // With useOriginalFilename the base name is appended to the hashed key, e.g. a/b.jpg gives
        // the hashed key followed directly by b.jpg; without it the key is the hashed key alone,
        // the only form that getOriginalName and the hatch-only fileCopy and fileDelete address.
        if (useOriginalFilename) {
            destinationUrl = getFileUri(imageHatch, file.getOriginalFilename());
        } else {
            destinationUrl = getFileUri(imageHatch);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.addUserMetadata(FILE_NAME_KEY, file.getOriginalFilename());
        setHttpContent(imageHatch, metadata);
        // The client-reported size is passed along as the length of the stream upload.
        OSSUtil.sendFile(config, file.getInputStream(), destinationUrl, file.getSize(), metadata);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param is
     * @param imgName
     * @param length
     * @param useOriginalFilename true:使用原文件名
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, InputStream is, String imgName, long length, boolean useOriginalFilename)
            throws MalformedURLException,
            IOException,
            Exception {
        String destinationUrl = null;
        // Same key choice as the MultipartFile overload; imgName is recorded as the original name
        // whichever key is used, and length is passed through with the stream.
        if (useOriginalFilename) {
            destinationUrl = getFileUri(imageHatch, imgName);
        } else {
            destinationUrl = getFileUri(imageHatch);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.addUserMetadata(FILE_NAME_KEY, imgName);
        setHttpContent(imageHatch, metadata);
        OSSUtil.sendFile(config, is, destinationUrl, length, metadata);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param bytes
     * @param imgName
     * @param useOriginalFilename true:使用原文件名
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, byte[] bytes, String imgName, boolean useOriginalFilename)
            throws MalformedURLException,
            IOException,
            Exception {
        String destinationUrl = null;
        // Same key choice again; the byte array is sent without a separate length argument.
        if (useOriginalFilename) {
            destinationUrl = getFileUri(imageHatch, imgName);
        } else {
            destinationUrl = getFileUri(imageHatch);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.addUserMetadata(FILE_NAME_KEY, imgName);
        setHttpContent(imageHatch, metadata);
        OSSUtil.sendFile(config, bytes, destinationUrl, metadata);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param file
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, File file)
            throws MalformedURLException,
            IOException,
            Exception {
        // Always uses the hashed key; only the local file's name, not its directory path, becomes
        // FILE_NAME_KEY.
        String destinationUrl = getFileUri(imageHatch);
        ObjectMetadata metadata = new ObjectMetadata();
        setHttpContent(imageHatch, metadata);
        metadata.addUserMetadata(FILE_NAME_KEY, file.getName());
        OSSUtil.sendFile(config, file, destinationUrl, metadata);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param bytes
     * @param fileName
     * @param length
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFile(OSSConfig config, FilePrototype imageHatch, byte[] bytes, String fileName, long length)
            throws MalformedURLException,
            IOException,
            Exception {
        // Hashed key only; fileName is used just as metadata here.
        String destinationUrl = getFileUri(imageHatch);
        ObjectMetadata metadata = new ObjectMetadata();
        setHttpContent(imageHatch, metadata);
        metadata.addUserMetadata(FILE_NAME_KEY, fileName);
        OSSUtil.sendFile(config, bytes, destinationUrl, metadata);
    }

    /**
     * 文件保存
     *
     * @param imageHatch
     * @param bytes
     * @param fileName
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void saveForeverFileV2(OSSConfig config, FilePrototype imageHatch, byte[] bytes, String fileName, long length)
            throws MalformedURLException,
            IOException,
            Exception {
        // Unlike saveForeverFile, the key comes from getH5PageUri, so it depends on fileName and
        // version rather than on the hatch id; fileCopy and fileDelete with a fileName address
        // this same key.
        String destinationUrl = getH5PageUri(imageHatch, fileName);
        ObjectMetadata metadata = new ObjectMetadata();
        setHttpContent(imageHatch, metadata);
        metadata.addUserMetadata(FILE_NAME_KEY, fileName);
        OSSUtil.sendFile(config, bytes, destinationUrl, metadata);
    }

    /**
     * 文件备份
     *
     * @param sourceImageHatch
     * @param destinationImageHatch
     * @param fileName
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void fileCopy(OSSConfig config, FilePrototype sourceImageHatch, FilePrototype destinationImageHatch, String fileName)
            throws MalformedURLException,
            IOException,
            Exception {
        // Both keys use the name-based scheme with the same fileName, so only base path, type and
        // version differ; e.g. index.html copied from version 1 to version 2 goes from a key
        // ending index_1.html to one ending index_2.html.
        String sourceKey = getH5PageUri(sourceImageHatch, fileName);
        String destinationKey = getH5PageUri(destinationImageHatch, fileName);
        System.out.println("sourceKey==" + sourceKey);
        System.out.println("destinationKey==" + destinationKey);
        OSSUtil.fileCopy(config, sourceKey, destinationKey);
    }

    /**
     * 文件备份
     *
     * @param sourceImageHatch
     * @param destinationImageHatch
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void fileCopy(OSSConfig config, FilePrototype sourceImageHatch, FilePrototype destinationImageHatch)
            throws MalformedURLException,
            IOException,
            Exception {
        // Copies one hatch's hashed object to another hatch's hashed key; both keys are printed to
        // standard output before the copy.
        String sourceKey = getFileUri(sourceImageHatch);
        String destinationKey = getFileUri(destinationImageHatch);
        System.out.println("sourceKey==" + sourceKey);
        System.out.println("destinationKey==" + destinationKey);
        OSSUtil.fileCopy(config, sourceKey, destinationKey);
    }

    /**
     * 文件刪除
     *
     * @param sourceImageHatch
     * @param fileName
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void fileDelete(OSSConfig config, FilePrototype sourceImageHatch, String fileName)
            throws MalformedURLException,
            IOException,
            Exception {
        // Deletes the page key that saveForeverFileV2 writes for this hatch and name.
        String sourceKey = getH5PageUri(sourceImageHatch, fileName);
        System.out.println("sourceKeydelete==" + sourceKey);
        OSSUtil.fileDelete(config, sourceKey);
    }

    /**
     * 文件刪除
     *
     * @param sourceImageHatch
     * @throws java.net.MalformedURLException
     * @throws java.io.IOException
     * @throws Exception
     */
    public static void fileDelete(OSSConfig config, FilePrototype sourceImageHatch)
            throws MalformedURLException,
            IOException,
            Exception {
        // Deletes only the hashed key, so objects saved with useOriginalFilename true are not
        // reached by this overload.
        String sourceKey = getFileUri(sourceImageHatch);
        System.out.println("sourceKeydelete==" + sourceKey);
        OSSUtil.fileDelete(config, sourceKey);
    }

    public static void fileDelete(OSSConfig config, String url)
            throws MalformedURLException,
            IOException,
            Exception {
        // Turns a public URL back into a key by removing every occurrence of the outer CName; for
        // a URL from getFileUrl the remainder still begins with the slash that getFileUrl
        // inserted.
        String sourceKey = url.replace(config.getOuterCName(), "");
        System.out.println("sourceKeydeleteurl==" + sourceKey);
        OSSUtil.fileDelete(config, sourceKey);
    }

    /**
     * @param config
     * @param imageHatch
     * @return
     */
    public static String getOriginalName(OSSConfig config, FilePrototype imageHatch) {
        // Looks up the hashed key, so a name is found only for saves that did not append the
        // original file name.
        String destinationUrl = getFileUri(imageHatch);
        String fileMetadata = OSSUtil.getFileMetadata(config, destinationUrl, FILE_NAME_KEY);
        return fileMetadata;
    }

    /**
     * 获取文件在OSS中的Key（相对路径）
     *
     * @param imageHatch
     * @return
     */
    public static String getFileUri(FilePrototype imageHatch) {
        //1 进行MD5
        String reName = MD5.change(imageHatch.getHatchId()) + "_" + imageHatch.getVersion();

        //进行节点编码
        byte[] bytes = reName.substring(0, 16).getBytes();
        // Folds the first 16 characters of reName into a folder number as a running byte sum,
        // reduced modulo 1000 at each step; e.g. sixteen '0' characters give 16 × 48 = 768. reName
        // must have at least 16 characters or substring throws, and getBytes uses the platform
        // charset.
        int nameInt = 0;
        for (byte aByte : bytes) {
            nameInt = (nameInt + aByte) % 1000;
        }
        // Characters from index 16 to the end give the second folder number the same way, so for
        // ASCII names objects spread over up to 1000 × 1000 folders.
        int nameInt1 = 0;
        byte[] bytes1 = reName.substring(16, reName.length()).getBytes();
        for (byte aByte : bytes1) {
            nameInt1 = (nameInt1 + aByte) % 1000;
        }
        // A null base path is dropped; otherwise it becomes the leading folder, giving the shape
        // base/type/nameInt/nameInt1/reName.
        String basePath = imageHatch.getBasePath() == null ? "" : imageHatch.getBasePath() + "/";
        String destinationUrl = basePath + imageHatch.getHatchType().toString() + "/" + nameInt + "/" + nameInt1 + "/" + reName;
        return destinationUrl;
    }

    /**
     * 获取H5页面在OSS中的Key（相对路径）
     *
     * @param imageHatch
     * @param fileName
     * @return
     */
    public static String getH5PageUri(FilePrototype imageHatch, String fileName) {
        // Splitting on the literal .html keeps the text before it: index.html with version 3
        // becomes index_3.html. A name without .html keeps its whole text and still gets .html
        // appended, so a.txt becomes a.txt_3.html; a null name throws NullPointerException.
        String[] split = baseName(fileName).split("\\.html");
        String reName = split[0] + "_" + imageHatch.getVersion() + ".html";
        String basePath = imageHatch.getBasePath() == null ? "" : imageHatch.getBasePath() + "/";
        String destinationUrl = basePath + imageHatch.getHatchType().toString() + "/" + reName;
        return destinationUrl;
    }

    /**
     * @param imageHatch
     * @return
     */
    public static String getFileUri(FilePrototype imageHatch, String filename) {
        // The base name is joined to reName with no separator; a null filename appends the text
        // null.
        String destinationUrl = getFileUri(imageHatch) + baseName(filename);
        return destinationUrl;
    }

    /**
     * 取文件名中最后一个路径分隔符之后的部分
     *
     * @param filename
     * @return
     */
    private static String baseName(String filename) {
        // Null passes straight through to the caller.
        if (filename == null) {
            return null;
        }
        // Whichever separator occurs last wins, so both C:\dir\a.png and dir/a.png give a.png; a
        // name ending in a separator gives an empty string.
        int idx = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return idx >= 0 ? filename.substring(idx + 1) : filename;
    }

    /**
     * @param config
     * @param imageHatch
     * @return
     */
    public static String getFileUrl(OSSConfig config, FilePrototype imageHatch) {
        String fileUri = getFileUri(imageHatch);
        // The public URL is the outer CName, a slash, then the hashed key.
        return config.getOuterCName() + "/" + fileUri;
    }

    /**
     * @param config
     * @param imageHatch
     * @return
     */
    public static String getH5PageUrl(OSSConfig config, FilePrototype imageHatch, String fileName) {
        // Same as getFileUrl but over the name-based page key.
        String fileUri = getH5PageUri(imageHatch, fileName);
        return config.getOuterCName() + "/" + fileUri;
    }

    /**
     * @param config
     * @param imageHatch
     * @return
     */
    public static String getFileUrl(OSSConfig config, FilePrototype imageHatch, String filename) {
        // Equals getFileUrl plus the base name, matching the key that getFileUri builds with a
        // filename.
        String fileUri = getFileUrl(config, imageHatch) + baseName(filename);
        return fileUri;
    }

    /**
     * 文件地址转换
     *
     * @param imageHatch      图片抽象接口
     * @param styleType       返回需要的格式化格式
     */
    public static String getImgUrl(OSSConfig config, FilePrototype imageHatch, FilePrototype.HatchStyleType styleType) {

        //1 进行MD5
        String reName = MD5.change(imageHatch.getHatchId()) + "_" + imageHatch.getVersion();

        //进行节点编码
        byte[] bytes = reName.substring(0, 16).getBytes();
        // Same folder-number computation as getFileUri; the copies must stay identical or image
        // URLs will point at keys other than the ones the saves wrote.
        int nameInt = 0;
        for (byte aByte : bytes) {
            nameInt = (nameInt + aByte) % 1000;
        }
        int nameInt1 = 0;
        byte[] bytes1 = reName.substring(16, reName.length()).getBytes();
        for (byte aByte : bytes1) {
            nameInt1 = (nameInt1 + aByte) % 1000;
        }

        String basePath = imageHatch.getBasePath() == null ? "" : imageHatch.getBasePath() + "/";
        // Built on the transformer CName instead of the outer one, with @! and the style name
        // appended after the key.
        String destinationUrl = config.getTraformerCName() + "/" + basePath + imageHatch.getHatchType().toString() + "/" + nameInt + "/" + nameInt1 + "/" + reName + "@!" + styleType.getStyleName();
        System.out.println("destinationUrl:" + destinationUrl);
        return destinationUrl;
    }

    /**
     * 文件地址转换
     *
     * @param imageHatch      图片抽象接口
     * @param styleType       返回需要的格式化格式
     */
    public static String getImgUrl(OSSConfig config, FilePrototype imageHatch, FilePrototype.HatchStyleType styleType, String filename) {

        //1 进行MD5
        String reName = MD5.change(imageHatch.getHatchId()) + "_" + imageHatch.getVersion();

        //进行节点编码
        byte[] bytes = reName.substring(0, 16).getBytes();
        // Same folder-number computation once more, kept in step with getFileUri.
        int nameInt = 0;
        for (byte aByte : bytes) {
            nameInt = (nameInt + aByte) % 1000;
        }
        int nameInt1 = 0;
        byte[] bytes1 = reName.substring(16, reName.length()).getBytes();
        for (byte aByte : bytes1) {
            nameInt1 = (nameInt1 + aByte) % 1000;
        }

        String basePath = imageHatch.getBasePath() == null ? "" : imageHatch.getBasePath() + "/";
        // The filename goes between reName and the style suffix, matching keys saved with
        // useOriginalFilename true.
        String destinationUrl = config.getTraformerCName() + "/" + basePath + imageHatch.getHatchType().toString() + "/" + nameInt + "/" + nameInt1 + "/" + reName + baseName(filename) + "@!" + styleType.getStyleName();
        return destinationUrl;
    }

    /**
     * 设置文件相关元数据
     *
     * @param filePrototype
     * @param metadata
     */
    public static void setHttpContent(FilePrototype filePrototype, ObjectMetadata metadata) {
        // Only non-null values are copied, so any field left unset on the prototype keeps the
        // ObjectMetadata default.
        if (filePrototype.getCacheControl() != null) {
            metadata.setCacheControl(filePrototype.getCacheControl());
        }
        if (filePrototype.getContentDisposition() != null) {
            metadata.setContentDisposition(filePrototype.getContentDisposition());
        }
        if (filePrototype.getContentEncoding() != null) {
            metadata.setContentEncoding(filePrototype.getContentEncoding());
        }
        // A content length of zero or less counts as unset and is not copied.
        if (filePrototype.getContentLength() > 0) {
            metadata.setContentLength(filePrototype.getContentLength());
        }
        if (filePrototype.getContentMD5() != null) {
            metadata.setContentMD5(filePrototype.getContentMD5());
        }
        if (filePrototype.getContentType() != null) {
            metadata.setContentType(filePrototype.getContentType());
        }
        // The prototype's expires value becomes the metadata expiration time.
        if (filePrototype.getExpires() != null) {
            metadata.setExpirationTime(filePrototype.getExpires());
        }
    }

}
