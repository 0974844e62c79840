/*
 * Carries a game character's profile (ids, names, server, party, level, power and similar values)
 * plus a role event. The constructor gives each field a non-null default, so unset values still
 * carry text. Setters return this for chaining, and subclasses override them to keep their own
 * type in the chain. The two nested enums map names to fixed integer codes, read through value().
 */
package com.quatavan.android.bean;

public class QuataVanRole {

    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名
     */
    private String roleName;
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * 区服ID
     */
    private String serverId;
    /**
     * 区服名称
     */
    private String serverName;
    /**
     * 用户余额
     */
    private String balance;
    /**
     * 角色VIP等级
     */
    private String vipLevel;
    /**
     * 角色创建时间
     */
    private String createTime;
    /**
     * 帮派ID
     */
    private String partyId;
    /**
     * 帮派名称
     */
    private String partyName;
    /**
     * 战力
     */
    private String rolePower;
    /**
     * 转生次数
     */
    private String reincarnation;
    /**
     * 职业
     */
    private String profession;
    /**
     * 性别
     */
    private Gender gender;
    /**
     * 角色事件
     */
    private Event roleEvent;

    /**
     * 性别
     */
    public enum Gender {
        /**
         * Codes run from 0 to 2, so unknown maps to 0; value() and ordinal() happen to coincide
         * for this enum.
         */
        unknown(0), male(1), female(2);

        Gender(int v) {
            this.value = v;
        }

        int value;

        public int value() {
            return value;
        }
    }

    /**
     * 角色事件
     */
    public enum Event {
        /**
         * Codes start at 1, not 0, so value() equals ordinal() plus one; for example, levelUp has
         * ordinal 3 and code 4.
         */
        unknown(1), online(2), create(3), levelUp(4), toParty(5), offline(6), other(7);

        Event(int v) {
            this.value = v;
        }

        int value;

        public int value() {
            return value;
        }
    }

    /**
     * Numeric fields default to "0", text fields to "无" (none), gender to unknown and the event to
     * levelUp. A role built without any setter calls therefore still holds a complete, non-null
     * set of values.
     */
    public QuataVanRole() {
        roleId = "0";
        roleName = "无";
        roleLevel = "0";
        vipLevel = "0";
        serverId = "0";
        serverName = "无";
        // The balance is text too; no numeric check is made here or in its setter.
        balance = "0";
        rolePower = "0";
        partyId = "0";
        partyName = "无";
        reincarnation = "0";
        profession = "无";
        gender = Gender.unknown;
        createTime = "0";
        // The default event is levelUp (code 4) rather than unknown (code 1), so an object whose
        // event is never set carries levelUp.
        roleEvent = Event.levelUp;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Setters store the value as given, null included, replacing the constructor default, and
     * return this so calls chain.
     */
    public QuataVanRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public QuataVanRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public QuataVanRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public QuataVanRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public QuataVanRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public QuataVanRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public QuataVanRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public QuataVanRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public QuataVanRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public QuataVanRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public QuataVanRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    /**
     * Accepts any Event constant, or null; a null replaces the levelUp default and is kept as is.
     */
    public QuataVanRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public QuataVanRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public QuataVanRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public QuataVanRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public String toString() {
        // Enums print by their name, so gender appears as 'unknown' and the event as levelUp, not
        // as their value() codes. A default role prints roleId='0', roleName='无'.
        return "QuataVanRole{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", balance='" + balance + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", createTime='" + createTime + '\'' +
                ", roleEvent=" + roleEvent +
                '}';
    }
}
