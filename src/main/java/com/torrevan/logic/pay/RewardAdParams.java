/*
 * Holds four strings on top of the MRequestBase request type: an application id, an award id, a
 * package name and a free-form ext value. Plain getters and setters do no checks, so each field
 * stays null until it is set.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;

public class RewardAdParams extends MRequestBase {
    private String applicationId;
    private String awardId;
    private String ext;
    private String packageName;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
