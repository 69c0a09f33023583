/*
 * Counts how many overlay screens are open and tells a host listener when one opens and when the
 * last one closes. Callers pair openView with closeView. onViewIn is reported on every open, and
 * onViewOut only when the count returns to zero. Both listener calls are posted to the main
 * thread, and their exceptions are logged. The count and the listener live on the one instance
 * returned by getInstance.
 */
package com.norrinix.loader;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.ReaperViewListener;

public class ReaperViewManager {

    public static final String TAG = "ReaperViewManager";
    /**
     * Created lazily by getInstance.
     */
    public static ReaperViewManager mInstance;
    /**
     * Host listener; while it is null, open and close events are only logged.
     */
    public ReaperViewListener mViewOutListener;
    /**
     * Never drops below 0, because closeView ignores calls at 0.
     */
    public int mOpenedViewCount; // 当前已打开界面数量
    public static final int MAX_VIEW_COUNT = 2;

    public static ReaperViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReaperViewManager();
        }
        return mInstance;
    }

    /**
     * 进入界面, 打开各个能引起界面覆盖的界面的时候调用
     */
    public void openView() {
        // The count only saturates at Integer.MAX_VALUE, so every open needs a matching close
        // before onViewOut fires.
        mOpenedViewCount++;
        if (mOpenedViewCount < 0) {
            // 防止溢出
            mOpenedViewCount = Integer.MAX_VALUE;
        }
        Logger.debug(TAG, "openView. view count: " + mOpenedViewCount);
        // The host is notified on every open, not only the first, so it may see several onViewIn
        // calls before one onViewOut.
        onViewIn();
    }

    /**
     * 退出界面, 关闭各个能引起界面覆盖的界面的时候调用
     */
    public void closeView() {
        Logger.debug(TAG, "closeView. view count: " + mOpenedViewCount);
        // An extra closeView at 0 is ignored, so the next open still counts from 0. For example,
        // open, open, close, close fires onViewOut once, on the second close.
        if (mOpenedViewCount > 0) {// 值为0时, 不做操作
            mOpenedViewCount--;
            if (mOpenedViewCount == 0) {
                onViewOut();
            }
        }
    }

    /**
     * 所有界面都已关闭, 通知到宿主，宿主可以做合适处理
     */
    private void onViewOut() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewOut.");
            // The task reads the field when it runs, so it uses whatever listener is set at that
            // moment. A NullPointerException from a listener cleared in the meantime is caught and
            // logged.
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    try {
                        mViewOutListener.onViewOut();
                    } catch (Exception e) {
                        Logger.error(TAG, "onViewOut error. exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.debug(TAG, "onViewOut. mViewOutListener is null.");
        }
    }

    /**
     * 底层开始展示界面, 通知到宿主，宿主可以做合适处理
     */
    private void onViewIn() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewIn.");
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    try {
                        mViewOutListener.onViewIn();
                    } catch (Exception e) {
                        Logger.error(TAG, "onViewIn error. exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.debug(TAG, "onViewIn. mViewOutListener is null.");
        }
    }

    /**
     * 宿主设置告知底层自己状态变化的监听器
     * @param viewOutListener
     */
    public void setViewOutListener(ReaperViewListener viewOutListener) {
        Logger.debug(TAG, "setViewOutListener. viewOutListener: " + viewOutListener);
        // Passing null stops notifications; the count keeps changing either way.
        mViewOutListener = viewOutListener;
    }

}
