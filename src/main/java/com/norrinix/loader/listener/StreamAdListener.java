package com.norrinix.loader.listener;

import java.util.List;

public interface StreamAdListener extends AdListener {
    void onStreamAdLoaded(List<StreamAdCallBack> callBacks);
}
