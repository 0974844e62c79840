package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Map;

public class RoleUploadTest extends HostPlay {
    @Test
    public void roleReachesTheServerAndTheListenersOnlyWhenLoggedInAndValid() {
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "r1", "男"), true);
        idleUntil("toast", () -> "请先登录".equals(lastToast()));

        loginOwnAccount("player01", "secret01");
        UserAdapter.getInstance().setGameRoleInfo(activity, role("0", "r1", "男"), true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "", "男"), true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "0", "男"), false);
        UserAdapter.getInstance().setGameRoleInfo(activity, role("", "r1", "男"), false);
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "r1", "男"), true);
        idleUntil("role upload", () -> logged("角色信息上传成功"));
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "r2", "女"), false);
        idleUntil("second role", () -> server.roleReports().size() == 2);

        assertFalse(logged("角色信息上传失败"));
        server.refuseAll = true;
        UserAdapter.getInstance().setGameRoleInfo(activity, role("7", "r3", "男"), false);
        idleUntil("refused role", () -> logged("角色信息上传失败"));
        Map<String, String> created = server.roleReports().get(0), levelUp = server.roleReports().get(1);
        assertEquals("r1", created.get("roleId"));
        assertEquals("7", created.get("serverId"));
        assertEquals("勇者r1", created.get("roleName"));
        assertEquals("12", created.get("roleLevel"));
        assertEquals("3", created.get("uploadType"));
        assertEquals("1", created.get("sex"));
        assertEquals("r2", levelUp.get("roleId"));
        assertEquals("4", levelUp.get("uploadType"));
        assertEquals("2", levelUp.get("sex"));
    }
}
