/*
 * Represents an operation result as one of three codes plus a message. Instances can only be built
 * through the static factories, so the code is always one of the enum constants and never null.
 * Both fields are final, so an instance never changes once created.
 */
package com.quatavan.android.bean;

public class QuataVanState {

    private final Code code;
    private final String msg;

    public static QuataVanState ofSuccess(String msg) {
        return new QuataVanState(Code.success, msg);
    }

    public static QuataVanState ofCancel(String msg) {
        return new QuataVanState(Code.cancel, msg);
    }

    public static QuataVanState ofError(String msg) {
        return new QuataVanState(Code.error, msg);
    }

    private QuataVanState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Exactly one of these three checks is true for any instance, since each factory fixes a
     * single constant.
     */
    public boolean isSuccess() {
        return getCode() == Code.success;
    }

    public boolean isCancel() {
        return getCode() == Code.cancel;
    }

    public boolean isError() {
        return getCode() == Code.error;
    }

    @Override
    public String toString() {
        return "QuataVanState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public enum Code {
        success, cancel, error
    }
}
