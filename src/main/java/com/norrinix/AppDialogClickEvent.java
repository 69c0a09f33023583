package com.norrinix;

/** The user answered a network's open-or-install app dialog (result 1 open/install, 2 other). */
public class AppDialogClickEvent extends EventDispatcher.Event {
    public final String sdkName;
    public final String codeId;
    public final String result;

    public AppDialogClickEvent(String sdkName, String codeId, String result) {
        this.sdkName = sdkName;
        this.codeId = codeId;
        this.result = result;
    }
}
