/*
 * Extends ub_2 with empty bodies for seven overloads named a, b, c and d, so a subclass overrides
 * only the ones it needs and every other callback does nothing.
 */
package com.norrinix;

import com.norrinix.thirdparty.filedownloader.BaseDownloadTask;

/**
 * 空实现的下载监听类
 *
 */
public class DownloadListenerAdapter
        extends ub_2 {
    @Override
    public void a(BaseDownloadTask task) {
    }

    @Override
    public void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void a(BaseDownloadTask task, Throwable e) {
    }

    @Override
    public void b(BaseDownloadTask task) {
    }

    @Override
    public void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void d(BaseDownloadTask task) {
    }
}
