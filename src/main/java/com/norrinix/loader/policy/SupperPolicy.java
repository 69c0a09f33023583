/*
 * Groups several request policies under one listener. Child policies are kept in a LinkedHashMap
 * keyed by their getType value, so there is one per type and they stay in the order of first
 * insertion. toString writes each child as a JSON entry keyed by its type as a string. The type 6
 * and timeout 0 are fixed.
 */
package com.norrinix.loader.policy;

import com.norrinix.Preconditions;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.listener.AdListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本策略是一个超级策略，内部还可以有多个策略。
 * POLICY_SUPPER
 */
public class SupperPolicy implements AdRequestPolicy {
    /**
     * 策略Map
     * 采用LinkedHashMap，按照put时的顺序保存
     */
    public Map<Integer, AdRequestPolicy> mPolicyMap;
    public AdListener mAdListener;

    public SupperPolicy(AdListener adListener) {
        Preconditions.checkNotNull(adListener, "adListener\u4e0d\u80fd\u4e3anull");
        // Putting a key that is already present replaces the value but keeps the key's original
        // position in the order.
        mPolicyMap = new LinkedHashMap<>();
        if (adListener == null) {
            throw new IllegalArgumentException("must set ad listener.");
        }
        mAdListener = adListener;
    }

    /**
     * 将策略按其类型加入到请求策略中
     */
    public void addRequestPolicy(AdRequestPolicy policy) {
        if (policy != null) {
            // A null policy is ignored; a policy whose type is already present replaces the
            // earlier one.
            mPolicyMap.put(policy.getType(), policy);
        }
    }

    /**
     * get {@link AdListener}
     */
    @Override
    public AdListener getListener() {
        return mAdListener;
    }

    /**
     * 获取对应策略类型的 {@link AdRequestPolicy}
     */
    public AdRequestPolicy getRequestPolicy(int type) {
        // Returns null when no policy of that type was added.
        return mPolicyMap.get(type);
    }

    @Override
    public String toString() {
        ReaperJSONObject jsonObject = new ReaperJSONObject();

        // Entries follow map order; for example, children of types 2 and 6 give keys "2" and "6",
        // in that order.
        for (Map.Entry<Integer, AdRequestPolicy> entry : mPolicyMap.entrySet()) {
            int type = entry.getKey();
            AdRequestPolicy adRequestPolicy = entry.getValue();
            jsonObject.put(String.valueOf(type), adRequestPolicy.toString());
        }

        return jsonObject.toString();
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getTypeName() {
        return "POLICY_SUPPER";
    }

}
