package com.norrinix.loader.adspace;

/**
 * A reward video position: orientation 1 portrait, 2 landscape, and the options of the reward
 * check on the app's server.
 */
public class ReaperRewardedVideoAdSpace extends ReaperAdSpace {
    private int orientation = 1;
    private ServerVerificationOptions serverVerificationOptions;

    public ReaperRewardedVideoAdSpace(String posId) {
        super(posId);
    }

    public ReaperRewardedVideoAdSpace setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public ReaperRewardedVideoAdSpace setServerVerificationOptions(ServerVerificationOptions options) {
        this.serverVerificationOptions = options;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public ServerVerificationOptions getServerVerificationOptions() {
        return serverVerificationOptions;
    }
}
