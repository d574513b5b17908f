/*
 * A FileProvider subclass with no added members; all behaviour is inherited.
 */
package com.qy.kktv.miaokan.provider;

import androidx.core.content.FileProvider;

public class  DownloadProvider extends FileProvider {

}
