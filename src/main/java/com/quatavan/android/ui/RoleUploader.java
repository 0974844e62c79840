/*
 * Stores a game role in shared SDK data, then posts its fields to the role endpoint and reports
 * the outcome to the platform. showSafely saves the role before starting the upload. The HTTP
 * listener sends failures to notifyUploadFailed and checked responses to notifyUploadSucceeded,
 * and both pass the result with the same role to the platform's onUpRole callback.
 */
package com.quatavan.android.ui;

import okhttp3.Response;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

/**
 * 角色上报
 */
public class RoleUploader extends WebDialog {
    private final QuataVanRole role;

    public RoleUploader(QuataVanRole role) {
        this.role = role;
    }

    @Override
    public void showSafely() {
        // The role is saved before the request, so it stays set even when the upload fails.
        SdkData.getInstance().setRole(role);
        uploadRole(role);
    }

    private void uploadRole(QuataVanRole role) {
        String api = SdkData.getUserPhoneUrl("/game_role");
        // Gender and role event are sent as their value() forms, the event under the uploadType
        // key.
        YWHashMap params = new YWHashMap().put("sex", role.getGender().value())
                .put("roleId", role.getRoleId()).put("roleName", role.getRoleName())
                .put("roleLevel", role.getRoleLevel()).put("roleVip", role.getVipLevel())
                .put("serverId", role.getServerId()).put("serverName", role.getServerName())
                .put("balance", role.getBalance()).put("fightingCapacity", role.getRolePower())
                .put("partyId", role.getPartyId()).put("partyName", role.getPartyName())
                .put("reincarnation", role.getReincarnation()).put("profession", role.getProfession())
                .put("createTime", role.getCreateTime()).put("uploadType", role.getRoleEvent().value());
        YWUtils.httpPost(api, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable t, String msg) {
                YWLogger.e(t, msg);
                notifyUploadFailed(msg);
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                // The success notice runs only once checkSuccess has returned an ApiResponse.
                ApiResponse apiResponse = checkSuccess(response);
                notifyUploadSucceeded(apiResponse);
            }
        });
    }

    private void notifyUploadFailed(String error) {
        YWLogger.d("%s", error);
        // The platform gets the error message wrapped as an error state, together with the
        // reported role.
        SdkCore.getPlatform().onUpRole(QuataVanState.ofError(error), role);
    }

    private void notifyUploadSucceeded(ApiResponse apiResponse) {
        YWLogger.d("%s", apiResponse.getMsg());
        SdkCore.getPlatform().onUpRole(QuataVanState.ofSuccess(apiResponse.getMsg()), role);
    }
}
