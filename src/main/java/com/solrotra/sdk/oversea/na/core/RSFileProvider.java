package com.solrotra.sdk.oversea.na.core;

import androidx.core.content.FileProvider;

/**
 * SDK 的 FileProvider（authority 为 "&lt;包名&gt;.lorveren.fileprovider"），用于向其他应用分享缓存目录和外部文件目录中的文件
 */
public class RSFileProvider extends FileProvider {
}
