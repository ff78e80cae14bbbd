/*
 * A mutable role holder that the game fills through setters; unset fields stay 0 or null, since
 * nothing checks them.
 */
package com.u8.sdk;

/**
 * Role data the game submits (type 2: role created, 3: entered the game).
 */
public class UserExtraData {

    /**
     * Expects the codes in the class comment, but any other int is stored as given.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private long roleCreateTime;
    /**
     * An int here, while PayParams keeps its server id as a string, so moving a value between them
     * needs a conversion.
     */
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
